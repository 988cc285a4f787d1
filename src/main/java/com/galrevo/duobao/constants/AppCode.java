/*
 * Integer status codes; the last three are offsets from CODE_SUCCESS, giving 302, 303 and 304, so
 * changing CODE_SUCCESS shifts all three of them.
 */
package com.galrevo.duobao.constants;

public class AppCode {

    /**
     * 操作成功
     */
    public static final int CODE_SUCCESS = 200;

    /**
     * 新版本
     */
    public static final int CODE_NEW_VERSION = 129;

    /**
     * 再次登录
     */
    public static final int CODE_AGAIN_LOGIN = CODE_SUCCESS + 102;

    /**
     * 弹出窗口 登录
     */
    public static final int CODE_DIALOG_LOGIN = CODE_SUCCESS + 103;
    /**
     * 弹出窗口 密码
     */
    public static final int CODE_DIALOG_PAS = CODE_SUCCESS + 104;

}
