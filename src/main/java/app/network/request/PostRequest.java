/*
 * Builds the body of an HTTP POST for the OkHttp request helper library. With no file, stream or
 * byte-array parts it sends the params as a URL-encoded form. Otherwise it builds a multipart
 * form: params come first as plain parts, then files, then streams, then byte arrays, each with a
 * MIME type guessed from its file name. When a callback is supplied, the body is wrapped so write
 * progress flows through ProgressListener and ProgressRunnable to that callback.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.CountingRequestBody;
import com.zhy.http.okhttp.request.OkHttpRequest;

import app.util2.AnalyticsHelper;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends OkHttpRequest
{
    public List<MultipartRequestBuilder.FilePart> fileParts;
    public List<MultipartRequestBuilder.StreamPart> streamParts;
    public List<MultipartRequestBuilder.ByteArrayPart> contentParts;
    /**
     * Optional multipart boundary; null lets OkHttp generate one.
     */
    public String boundary;

    public PostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                       List<MultipartRequestBuilder.FilePart> files, List<MultipartRequestBuilder.StreamPart> streams,
                       List<MultipartRequestBuilder.ByteArrayPart> contents, String boundary)
    {
        super(url, tag, params, headers);
        this.fileParts = files;
        this.streamParts = streams;
        this.contentParts = contents;
        this.boundary = boundary;
    }

    @Override
    public RequestBody buildRequestBody()
    {
        // The URL-encoded form is chosen only when all three part lists are null or empty.
        if(fileParts == null || fileParts.isEmpty())
        {
            if (streamParts == null || streamParts.isEmpty())
            {
                if (contentParts == null || contentParts.isEmpty())
                {
                    FormBody.Builder builder = new FormBody.Builder();
                    if (params != null)
                    {
                        for (String key : params.keySet())
                        {
                            builder.add(key, params.get(key));
                        }
                    }
                    return builder.build();
                }
            }
        }

        MultipartBody.Builder builder;
        if (boundary == null)
        {
            builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        } else
        {
            builder = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
        }
        // A null media type means each param part is created without a Content-Type of its own.
        MediaType MEDIA_TYPE_MARKDOWN = null;

        // Add params
        if (params != null && !params.isEmpty())
        {
            for (String key : this.params.keySet())
            {
                // Each param becomes a part whose disposition names its key; for example, key
                // "title" yields form-data; name="title".
                builder.addPart(Headers.of("Content-Disposition", AnalyticsHelper.concatStrStrStr("form-data; name=\"", key, "\"")),
                        RequestBody.create(MEDIA_TYPE_MARKDOWN, this.params.get(key)));
            }
        }

        // Add file
        for (int i = 0; i < fileParts.size(); i++)
        {
            MultipartRequestBuilder.FilePart filePart = fileParts.get(i);
            String fileName = filePart.fileName;
            File file = filePart.file;

            // The file is read when the body is written, not at this point.
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
            builder.addFormDataPart(filePart.key, fileName, fileBody);
        }

        for (int i = 0; i < streamParts.size(); i++)
        {
            MultipartRequestBuilder.StreamPart streamPart = streamParts.get(i);
            String fileName = streamPart.fileName;
            // Stream parts are wrapped in a StreamRequestBody rather than read into memory here.
            RequestBody fileBody = new StreamRequestBody(MediaType.parse(guessMimeType(fileName)), streamPart.stream);
            builder.addFormDataPart(streamPart.key, fileName, fileBody);
        }
        for (int i = 0; i < contentParts.size(); i++)
        {
            MultipartRequestBuilder.ByteArrayPart contentPart = contentParts.get(i);
            String fileName = contentPart.fileName;
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), contentPart.bytes);
            builder.addFormDataPart(contentPart.key, fileName, fileBody);
        }

        return builder.build();
    }

    /**
     * Looks the name up in the JDK file-name map by extension, so "photo.png" typically maps to
     * image/png. A null name or an unknown extension falls back to application/octet-stream.
     */
    public final String guessMimeType(String path)
    {
        if (path == null)
        {
            return "application/octet-stream";
        }
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null)
        {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    @Override
    public RequestBody wrapRequestBody(RequestBody requestBody, final Callback callback)
    {
        // Without a callback there is nothing to report, so the body goes out unwrapped.
        if (callback == null) return requestBody;
        ProgressListener  progressListener = new ProgressListener(this, callback);
        return new CountingRequestBody(requestBody, progressListener);
    }

    @Override
    public Request buildRequest(RequestBody requestBody)
    {
        // Uses the request builder inherited from OkHttpRequest, adding the POST method and body.
        return builder.post(requestBody).build();
    }

}
