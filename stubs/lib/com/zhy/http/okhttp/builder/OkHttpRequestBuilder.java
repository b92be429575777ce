// Stand-in for okhttputils' builder.OkHttpRequestBuilder (com.zhy:okhttputils, not served by the
// registry): collects url, tag and headers for a request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Not generic, unlike the library's builder: headers and addHeader return this base type, so a
 * chain keeps its concrete type only through subclass overrides.
 */
public abstract class OkHttpRequestBuilder {
    public String url;
    public Object tag;
    public Map<String, String> headers;
    public Map<String, String> params;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public OkHttpRequestBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public abstract RequestCall build();
}
