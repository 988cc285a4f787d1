package com.galrevo.duobao.entity;

import com.selvario.api.pay.entity.PayLog;

/**
 * Adds nothing to PayLog; the app uses this subclass as its own type for the entity.
 */
public class MPayLog extends PayLog {

}
