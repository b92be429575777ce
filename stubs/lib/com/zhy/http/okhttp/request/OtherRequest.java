// Stand-in for okhttputils' request.OtherRequest (com.zhy:okhttputils, not served by the
// registry): DELETE, PUT, PATCH or HEAD, with an optional text body.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequest extends OkHttpRequest {
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public String method;
    public String content;

    public OtherRequest(String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
        this.content = content;
        this.method = method;
    }

    @Override
    public RequestBody buildRequestBody() {
        if (content != null) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // PUT and PATCH need a body; an empty one is sent when none was given.
        if ("PUT".equals(method) || "PATCH".equals(method)) {
            return RequestBody.create(null, new byte[0]);
        }
        return null;
    }

    @Override
    public Request buildRequest(RequestBody requestBody) {
        if ("PUT".equals(method)) {
            builder.put(requestBody);
        } else if ("DELETE".equals(method)) {
            if (requestBody == null) builder.delete();
            else builder.delete(requestBody);
        } else if ("HEAD".equals(method)) {
            builder.head();
        } else if ("PATCH".equals(method)) {
            builder.patch(requestBody);
        }
        return builder.build();
    }
}
