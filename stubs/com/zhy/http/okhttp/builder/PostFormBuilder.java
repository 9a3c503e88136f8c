/*
 * Stand-in for zhy okhttputils 2.0.x PostFormBuilder (not served by any registry): builds a POST
 * for OkHttp 2.7.5, url-encoded form from the params, or multipart/form-data when files are added.
 */
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The multipart body built here is sent as it is, so Callback.inProgress gets no upload progress,
 * unlike okhttputils, which wraps a post body to count the bytes sent.
 */
public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /** Adds a file part named {@code name}, sent with the given file name. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + e.getKey() + "\""),
                        RequestBody.create(null, e.getValue() == null ? "" : e.getValue()));
            }
            for (Object[] f : files) {
                String filename = (String) f[1];
                String type = URLConnection.guessContentTypeFromName(filename);
                multipart.addFormDataPart((String) f[0], filename,
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), (File) f[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
