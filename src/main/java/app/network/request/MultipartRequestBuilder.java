/*
 * Collects a multipart POST: form parameters, headers, and file, stream and byte-array parts, each
 * list kept in insertion order. build hands all of them, plus the boundary, to PostRequest to get
 * a RequestCall. Every method returns this for chaining, and build reads the fields as they stand
 * when it is called.
 */
package app.network.request;

import com.zhy.http.okhttp.builder.HasParamsable;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultipartRequestBuilder extends OkHttpRequestBuilder implements HasParamsable {

  public List<FilePart> fileParts = new ArrayList<>();
  public List<StreamPart> streamParts = new ArrayList<>();
  public List<ByteArrayPart> byteParts = new ArrayList<>();
  /**
   * boundary has no setter here and is passed to PostRequest as it stands, possibly null.
   */
  public String boundary;

  public MultipartRequestBuilder addStream(String key, String filename, InputStream stream) {
    // A stream part keeps the InputStream itself, not its content.
    streamParts.add(new StreamPart(key, filename, stream));
    return this;
  }

  public MultipartRequestBuilder addFile(String key, String filename, File file) {
    fileParts.add(new FilePart(key, filename, file));
    return this;
  }

  public MultipartRequestBuilder addBytes(String key, String fileName, byte[] bytes) {
    byteParts.add(new ByteArrayPart(key, fileName, bytes));
    return this;
  }

  @Override
  public OkHttpRequestBuilder addHeader(String key, String val) {
    // The map is created lazily as a LinkedHashMap, so headers keep their insertion order. A
    // repeated key overwrites the earlier value.
    if (headers == null) {
      headers = new LinkedHashMap<>();
    }
    headers.put(key, val);
    return this;
  }

  @Override
  public OkHttpRequestBuilder addParams(String key, String val) {
    if (params == null) {
      params = new LinkedHashMap<>();
    }
    params.put(key, val);
    return this;
  }

  @Override
  public RequestCall build() {
    return new PostRequest(url, tag, params, headers, fileParts, streamParts, byteParts, boundary).build();
  }

  @Override
  public OkHttpRequestBuilder headers(Map headers) {
    // Replaces the whole map: headers added earlier are dropped, and later addHeader calls write
    // into the map passed here.
    this.headers = headers;
    return this;
  }

  @Override
  public OkHttpRequestBuilder params(Map params) {
    // As with headers, earlier params are discarded and later addParams calls go into this map.
    this.params = params;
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

  public static class StreamPart {
    public String key;
    public String fileName;
    public InputStream stream;

    public StreamPart(String key, String fileName, InputStream stream) {
      this.key = key;
      this.fileName = fileName;
      this.stream = stream;
    }
  }

  public static class ByteArrayPart {
    public String key;
    public String fileName;
    public byte[] bytes;

    public ByteArrayPart(String key, String fileName, byte[] bytes) {
      this.key = key;
      this.fileName = fileName;
      this.bytes = bytes;
    }
  }

  public static class FilePart {
    public String key;
    public String fileName;
    public File file;

    public FilePart(String key, String fileName, File file) {
      this.key = key;
      this.fileName = fileName;
      this.file = file;
    }

    @Override
    public String toString() {
      return "FileInput{" +
          "key='" + key + '\'' +
          ", filename='" + fileName + '\'' +
          ", file=" + file +
          '}';
    }
  }
}
