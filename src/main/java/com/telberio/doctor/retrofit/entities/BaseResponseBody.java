package com.telberio.doctor.retrofit.entities;

/**
 * Reply envelope whose data has the type T (no caller reads it).
 */
public class BaseResponseBody<T> extends ResponseBody {
}
