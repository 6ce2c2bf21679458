// Stand-in for the afinal library: downloads a URL to a file in the background.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    /** Least time between two onLoading calls, in ms (the last one is always sent). */
    private static final long LOADING_RATE = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Downloads {@code url} to the file {@code target} from the start; see the next method. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        download(url, target, false, callBack);
    }

    /**
     * Downloads {@code url} to the file {@code target} (parent folders are made) on a background
     * thread with HttpURLConnection. With {@code isResume} and a partly written file, asks for the
     * rest and appends. Calls onStart, onLoading(count, current) while bytes arrive (only when
     * the length is known), then onSuccess(file) or onFailure, all on the main looper.
     */
    public void download(final String url, final String target, final boolean isResume,
                         final AjaxCallBack<File> callBack) {
        // This stub returns nothing, unlike afinal's download, which returns an HttpHandler whose
        // stop() ends the transfer. So a download started here cannot be stopped, and its thread
        // runs until the transfer ends or fails.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                HttpURLConnection conn = null;
                int status = 0;
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot make folder " + parent);
                    }
                    long have = isResume && file.exists() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP " + status);
                    }
                    boolean append = have > 0 && status == HttpURLConnection.HTTP_PARTIAL;
                    long done = append ? have : 0;
                    long length = conn.getContentLengthLong();
                    final long count = length < 0 ? -1 : length + done;

                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[8192];
                        long last = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (count > 0 && now - last >= LOADING_RATE) {
                                last = now;
                                postLoading(callBack, count, done);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (count > 0) {
                        postLoading(callBack, count, done);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    if (!isResume) {
                        file.delete();
                    }
                    final int errorNo = status >= 200 && status < 300 ? 0 : status;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "FinalHttp-download");
        worker.setDaemon(true);
        worker.start();
    }

    private void postLoading(final AjaxCallBack<File> callBack, final long count, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }
}
