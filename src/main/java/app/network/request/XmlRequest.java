/*
 * A POST request whose body is a fixed string, sent as UTF-8 XML unless another media type is
 * given. XmlRequestBuilder creates it with serialized call content.
 */
package app.network.request;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class XmlRequest extends OkHttpRequest {
    public String content;
    public MediaType mediaType;
    public static MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("text/xml; charset=utf-8");

    public XmlRequest(String url, Object tag, Map<String, String> params, Map<String,
            String> headers, String content, MediaType mediaType) {
        super(url, tag, params, headers);
        this.content = content;
        this.mediaType = mediaType;
        // Null content is rejected here through the library's argument-error helper.
        if (this.content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }

        // A missing media type falls back to text/xml with UTF-8.
        if (this.mediaType == null) {
            this.mediaType = DEFAULT_MEDIA_TYPE;
        }

    }

    @Override
    public RequestBody buildRequestBody() {
        return RequestBody.create(this.mediaType, this.content);
    }

    @Override
    public Request buildRequest(RequestBody requestBody) {
        return this.builder.post(requestBody).build();
    }
}
