/*
 * Reuses the library exchange-log entity unchanged under an app-level type.
 */
package com.galrevo.duobao.entity;

import com.selvario.api.person.entity.ExchangeLog;

public class MExchangeLog extends ExchangeLog {

}
