/*
 * Declares the app's custom push-message permission name as a constant for code to use.
 */
package com.galrevo.duobao;

public final class Manifest {
    public static final class permission {
        //jiguang consts
        public static final String JPUSH_MESSAGE = "com.galrevo.duobao.permission.JPUSH_MESSAGE";

    }
}
