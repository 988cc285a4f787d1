/*
 * Extends the library person entity and derives the daily sign and share flags as ints. Each flag
 * is 1 only when its stored last date, formatted with DateUtil.format, equals the formatted
 * current date. It is 0 when that date is null or differs.
 */
package com.galrevo.duobao.entity;

import com.selvario.api.person.entity.Person;
import com.galrevo.framework.util.DateUtil;

import java.util.Date;

public class User extends Person {

    public static final int STATE_RUN_LOGINED = 10;
    public static final int STATE_RUN_LOGOUT = 99;

    @Override
    public int getTodaySignBool() {
        boolean todaySign = false;
        Date d = getLastSignDate();
        if (d != null) {
            String dateStr = DateUtil.format(d);
            todaySign = dateStr.equals(DateUtil.format(DateUtil.currentDate()));
        }
        return todaySign ? 1 : 0;
    }

    @Override
    public int getTodayShareBool() {
        boolean todayShare = false;
        Date d = getLastShareDate();
        if (d != null) {
            String dateStr = DateUtil.format(d);
            todayShare = dateStr.equals(DateUtil.format(DateUtil.currentDate()));
        }
        return todayShare ? 1 : 0;
    }
}
