// Stand-in for okhttputils' builder.OtherRequestBuilder (com.zhy:okhttputils, not served by the
// registry): DELETE, PUT, PATCH or HEAD.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OtherRequest;
import com.zhy.http.okhttp.request.RequestCall;

public class OtherRequestBuilder extends OkHttpRequestBuilder {
    public String method;
    public String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public OtherRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestCall build() {
        return new OtherRequest(content, method, url, tag, params, headers).build();
    }
}
