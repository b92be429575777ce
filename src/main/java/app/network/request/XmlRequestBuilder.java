/*
 * Serializes a method name and argument array into an in-memory XML document, wraps it in an
 * XmlRequest and returns the library's RequestCall. The url, tag and headers setters store values
 * that build reads.
 */
package app.network.request;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import app.network.xml.XmlSerializer;
import app.network.xml.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;

public class XmlRequestBuilder extends OkHttpRequestBuilder {
    public String method;
    public Object[] args;

    @Override
    public RequestCall build() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // OutputStreamWriter uses the platform default charset, which is UTF-8 on Android.
            XmlWriter writer = new XmlWriter(new OutputStreamWriter(out));
            XmlSerializer serializer = new XmlSerializer(writer);
            serializer.serialize(this.method, this.args);
            // Flushing pushes buffered characters into the byte stream before it is read as a
            // string.
            writer.flush();
            String content = out.toString();
            // Params are passed as null because the serialized XML is the whole body.
            return (new XmlRequest(this.url, this.tag, null,
                    this.headers, content, null)).build();
        } catch (IOException e) {
            e.printStackTrace();
            // A serialization failure returns null, so callers must check the result.
            return null;
        }
    }

    @Override
    public OkHttpRequestBuilder addHeader(String key, String val) {
        return null;
    }

    @Override
    public OkHttpRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }
}
