/*
 * Fluent builder for a POST whose body is the parameter map written out as JSON. The setters fill
 * the inherited url, tag, headers and params fields and return the builder for chaining. build
 * converts params to a JSON string, keeps it in content, and passes everything to PostJsonRequest,
 * whose build yields the RequestCall.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.PostJsonRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostJsonBuilder extends OkHttpRequestBuilder implements
        HasParamsable {
    public String content;
    public List<FileInput> files = new ArrayList<FileInput>();

    public PostJsonBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public PostJsonBuilder addFiles(String name, Map<String, File>files) {
        // Every file gets the same form name, and each map key becomes that file's filename.
        for (String filename : files.keySet()) {
            this.files.add(new FileInput(name, filename, files.get(filename)));
        }
        return this;
    }

    @Override
    public RequestCall build() {
        // The JSON is produced at build time, so params added after build reach content only when
        // build runs again.
        content = new JSONObject(params).toString();
        return (new PostJsonRequest(url, tag,params, headers,content,null)).build();
    }

    @Override
    public PostJsonBuilder addHeader(String key, String val) {
        // The header map is created on first use and keeps insertion order; a repeated key
        // replaces its earlier value.
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostJsonBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostJsonBuilder headers(Map<String, String> headers) {
        // Stores the given map itself, so any headers set before are dropped and later addHeader
        // calls write into the caller's map.
        this.headers = headers;
        return this;
    }

    @Override
    public PostJsonBuilder params(Map<String, String> params) {
        // Works like headers: it replaces any earlier params, and later addParams calls add to
        // this same map.
        this.params = params;
        return this;
    }

    @Override
    public PostJsonBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostJsonBuilder url(String url) {
        this.url = url;
        return this;
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }
}
