/*
 * Immutable pair of HTTP status and payload; AppHttpClient fills it with the status and the raw
 * UTF-8 response text.
 */
package com.zaldania.http.client;

/**
 * 请求结果：状态码和返回的数据
 */
public class BaseResult<T> {

    private int statusCode;
    private T data;

    public BaseResult(int statusCode, T data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getData() {
        return data;
    }
}
