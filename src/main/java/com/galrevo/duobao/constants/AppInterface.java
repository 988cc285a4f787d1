package com.galrevo.duobao.constants;

/**
 * Addresses of the version-A server that AsyncHttpClientUtil does not write inline.
 */
public class AppInterface {

    /** 房间口令 */
    public static final String loadRoomPas = "http://www.shop-api.example/?/app/home/room_pas";
}
