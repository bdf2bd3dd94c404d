package com.telberio.common.http.base;

/**
 * The type of the server's reply envelope: {"code":200,"msg":"...","data":...}. GsonRequest reads
 * the envelope and parses data as T.
 */
public class BaseResponse<T> {
}
