// Stand-in for okhttputils' builder.HasParamsable (com.zhy:okhttputils, not served by the registry).
package com.zhy.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
