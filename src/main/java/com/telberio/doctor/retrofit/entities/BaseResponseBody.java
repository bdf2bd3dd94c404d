package com.telberio.doctor.retrofit.entities;

/**
 * Reply envelope whose data has the type T.
 */
public class BaseResponseBody<T> extends ResponseBody {
    public T data;
}
