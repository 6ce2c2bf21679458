/*
 * Callback base with empty bodies, so subclasses override only what they need; AppHttpClient calls
 * onStart, then one of onSuccess or onFailure, then onFinish.
 */
package com.zaldania.http.client;

import org.apache.http.Header;

/**
 * 请求回调，全部在主线程调用：onStart，然后 onSuccess 或 onFailure，最后 onFinish
 */
public class JsonHandler<T> {

    public void onStart() {
    }

    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<T> response) {
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
    }

    public void onFinish() {
    }
}
