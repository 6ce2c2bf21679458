/*
 * Sends POST requests to the configured base URL plus a path on a pool of worker threads and
 * reports the outcome on the main thread. post calls onStart, then a worker opens the connection,
 * writes the body through writeBody, reads status, body and headers, and hands them to deliver,
 * which posts the callbacks to the main looper. An IOException along the way becomes a failure
 * carrying whatever status was read so far, 0 if none. One instance is shared through
 * getHttpClient, built from the application context.
 */
package com.zaldania.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaldania.R;
import com.zaldania.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：以表单（有文件时用 multipart）POST 到 base_url + path，结果回到主线程
 */
public class AppHttpClient {

    private static AppHttpClient client;
    private final String baseUrl;
    /**
     * At most three requests run at once; further posts wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AppHttpClient(Context context) {
        // Read once at construction; later getHttpClient calls with other contexts reuse this URL.
        baseUrl = context.getApplicationContext().getString(R.string.base_url);
    }

    /**
     * Synchronized so concurrent first calls cannot create two clients.
     */
    public static synchronized AppHttpClient getHttpClient(Context context) {
        if (client == null) {
            client = new AppHttpClient(context);
        }
        return client;
    }

    public void post(String path, RequestParams params, JsonHandler<String> jsonHandler) {
        post(path, null, params, jsonHandler);
    }

    public void post(final String path, final Header[] headers, final RequestParams params, final JsonHandler<String> jsonHandler) {
        // Runs synchronously on the calling thread, before the request is queued.
        jsonHandler.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Defaults that reach deliver when the request fails before they are assigned:
                // status 0, no headers, null body.
                int status = 0;
                Header[] responseHeaders = new Header[0];
                byte[] body = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // 15 s to connect and 30 s per read; a timeout surfaces as an IOException and
                    // so ends in onFailure.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (headers != null) {
                        for (Header header : headers) {
                            conn.setRequestProperty(header.getName(), header.getValue());
                        }
                    }
                    // A null params still gets an empty RequestParams, so writeBody always has
                    // maps to read and sends an empty url-encoded body.
                    writeBody(conn, params == null ? new RequestParams() : params);
                    status = conn.getResponseCode();
                    // Statuses of 400 and up carry their body in the error stream, which may be
                    // null; that case yields an empty array rather than null.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? new byte[0] : readAll(in);
                    List<Header> list = new ArrayList<Header>();
                    for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                        // The status line appears under a null key and is skipped.
                        if (entry.getKey() == null) {
                            continue;
                        }
                        for (String value : entry.getValue()) {
                            // Names are normalised so callers can find Set-Cookie however the
                            // server cased it; each value of a repeated header becomes its own
                            // entry.
                            list.add(new BasicHeader(headerName(entry.getKey()), value));
                        }
                    }
                    responseHeaders = list.toArray(new Header[list.size()]);
                    conn.disconnect();
                } catch (IOException e) {
                    error = e;
                }
                deliver(jsonHandler, status, responseHeaders, body, error);
            }
        });
    }

    private void deliver(final JsonHandler<String> jsonHandler, final int status, final Header[] headers, final byte[] body, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a 2xx status with no exception counts as success; a 404, for example,
                    // goes to onFailure with the error-body bytes and an IOException whose message
                    // is "HTTP 404".
                    if (error == null && status >= 200 && status < 300) {
                        String raw = new String(body, "UTF-8");
                        jsonHandler.onSuccess(status, headers, raw, new BaseResult<String>(status, raw));
                    } else {
                        jsonHandler.onFailure(status, headers, body,
                                error != null ? error : new IOException("HTTP " + status));
                    }
                } catch (IOException e) {
                    jsonHandler.onFailure(status, headers, body, e);
                } finally {
                    // In finally, so onFinish follows either outcome exactly once per request.
                    jsonHandler.onFinish();
                }
            }
        });
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        // Without files the fields go as one UTF-8 url-encoded string; for example a=1 and b="x y"
        // become a=1&b=x+y.
        if (params.getFiles().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        // A random boundary per request, sent in the Content-Type header and before every part.
        String boundary = "----" + UUID.randomUUID().toString();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            // Text fields are written as plain UTF-8, not url-encoded, each part ending in CRLF.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : params.getFiles().entrySet()) {
            File file = entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            // readAll loads the whole file into memory and closes the file stream.
            InputStream in = new FileInputStream(file);
            out.write(readAll(in));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by two dashes.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    // 头名不区分大小写，统一写成 Set-Cookie 这样的形式
    private static String headerName(String name) {
        StringBuilder out = new StringBuilder(name.length());
        // Capitalises the first character and every character after a dash, lower-casing the rest:
        // content-TYPE becomes Content-Type, x-a-b becomes X-A-B.
        boolean upper = true;
        for (char c : name.toCharArray()) {
            out.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
            upper = c == '-';
        }
        return out.toString();
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and then closes it, so callers must not reuse
     * the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
