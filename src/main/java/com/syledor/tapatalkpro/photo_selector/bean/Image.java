/*
 * Serializable description of one picked image. It keeps its file path, name, time and MIME type,
 * plus a file URI, a load path and two Giphy URLs. The four-argument constructor derives the load
 * path, local URI and URI string from the path. Equality is by path alone.
 */
package com.syledor.tapatalkpro.photo_selector.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.core.StringUtils;

import java.io.File;
import java.io.Serializable;

public class Image implements Serializable, Cloneable {

    public String path;

    public String name;

    public long time;

    public String mimeType;

    public String originalGiphyUrl;
    public String thumnailGiphyUrl;
    /**
     * Transient, so it is lost on serialization; getLocalUri rebuilds it from path on first use.
     */
    public transient Uri localUri;

    public String loadPath;

    public String uri;

    public Image() {
    }

    /**
     * Two images are equal when their paths are equal; a non-Image argument is caught as
     * ClassCastException and falls back to identity equality.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Image other = (Image) o;
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    public String getLoadPath() {
        return loadPath;
    }

    /**
     * Built lazily from path; any exception leaves the URI null, and the next call tries again.
     */
    public Uri getLocalUri() {
        if (localUri == null) {
            try {
                File file = new File(path);
                localUri = Uri.fromFile(file);
            } catch (Exception e) {

            }
        }
        return localUri;
    }

    public String getMimeType() {
        // An empty or missing MIME type is reported as "image/jpeg", so a share intent always has
        // a type.
        if (StringUtils.isEmpty(mimeType)) {
            return "image/jpeg";
        }
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getOriginalGiphyUrl() {
        return originalGiphyUrl;
    }

    public String getPath() {
        return path;
    }

    /**
     * The type is always set, but the stream extra is added only when a URI string exists.
     */
    public Intent getSharableIntent() {
        Intent imageIntent = new Intent();
        imageIntent.setType(getMimeType());
        if (!StringUtils.isEmpty(getUri()))
            imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getUri()));
        return imageIntent;
    }

    public String getThumnailGiphyUrl() {
        return thumnailGiphyUrl;
    }

    public long getTime() {
        return time;
    }

    public String getUri() {
        return uri;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalGiphyUrl(String originalGiphyUrl) {
        this.originalGiphyUrl = originalGiphyUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumnailGiphyUrl(String thumnailGiphyUrl) {
        this.thumnailGiphyUrl = thumnailGiphyUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Image(String path, String name, long time, String mimeType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.loadPath = "file://" + path;
        this.mimeType = mimeType;
        // A failure here leaves localUri and uri null; getLocalUri can still rebuild the URI
        // later.
        try {
            File file = new File(path);
            localUri = Uri.fromFile(file);
            uri = localUri.toString();

        } catch (Exception e) {

        }

    }

    /**
     * Shallow copy; the null return can't happen here because the class implements Cloneable.
     */
    @Override
    public Image clone() {

        Image image = null;
        try {
            image = (Image) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return image;
    }


}
