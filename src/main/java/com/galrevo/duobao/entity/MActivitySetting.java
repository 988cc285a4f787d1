/*
 * Reuses the library activity-setting entity unchanged under an app-level type.
 */
package com.galrevo.duobao.entity;

import com.selvario.api.setting.entity.ActivitySetting;

public class MActivitySetting extends ActivitySetting {

}
