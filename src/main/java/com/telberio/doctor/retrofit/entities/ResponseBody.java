/*
 * Fields have getters only, so reflection-based code such as a JSON mapper fills them from the
 * reply.
 */
package com.telberio.doctor.retrofit.entities;

/**
 * The server's reply envelope: code 200 is success, any other code is an error described by msg.
 */
public class ResponseBody {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
