// Stand-in for the afinal library: the callbacks of an HTTP transfer, each called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** Before the transfer starts. */
    public void onStart() {
    }

    /** Progress: {@code count} bytes in all (known, above 0), {@code current} of them done. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** {@code errorNo} is the HTTP status, or 0 when the connection or the file failed. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
