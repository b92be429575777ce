// Stand-in for the bundled okhttputils' PostJsonRequest (com.zhy:okhttputils, not served by the
// registry): POSTs the given JSON text.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostJsonRequest extends OkHttpRequest {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public String content;
    public MediaType mediaType;

    public PostJsonRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           String content, MediaType mediaType) {
        super(url, tag, params, headers);
        this.content = content;
        this.mediaType = mediaType != null ? mediaType : MEDIA_TYPE_JSON;
        if (content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }
    }

    @Override
    public RequestBody buildRequestBody() {
        return RequestBody.create(mediaType, content);
    }

    @Override
    public Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
