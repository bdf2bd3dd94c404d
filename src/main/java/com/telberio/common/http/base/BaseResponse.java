package com.telberio.common.http.base;

import com.google.gson.annotations.Expose;

/**
 * The server's reply envelope: {"code":200,"msg":"...","data":...}. Code 200 is success; any
 * other code is an error whose msg is the server's message.
 */
public class BaseResponse<T> {

    @Expose
    public int code;

    @Expose
    public String msg;

    @Expose
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
