/*
 * Collects form fields and upload files for AppHttpClient, which sends URL-encoded fields when
 * files is empty and a multipart body otherwise. Both maps keep insertion order, which is the
 * order the parts are written; putting a key again replaces its value but keeps its first
 * position.
 */
package com.zaldania.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：普通字段和上传的文件
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        // Null values are dropped rather than sent, so the key is simply absent from the request.
        if (value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, Object value) {
        if (value != null) {
            params.put(key, value.toString());
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        files.put(key, file);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
