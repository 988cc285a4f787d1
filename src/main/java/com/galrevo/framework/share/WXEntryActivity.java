/*
 * Empty subclass of the Umeng WeChat callback activity that inherits all of its behaviour.
 */
package com.galrevo.framework.share;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
