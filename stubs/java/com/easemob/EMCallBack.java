// Stand-in for the Easemob chat SDK: the callback of an asynchronous chat call (here only login).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
