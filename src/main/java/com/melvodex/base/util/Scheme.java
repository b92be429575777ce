/*
 * Builds and strips scheme prefixes for image uris; each constant keeps its scheme followed by
 * "://" as its prefix.
 */
package com.melvodex.base.util;

/** URI schemes of local and remote images; crop strips the scheme prefix ("file:///a" -> "/a"). */
public enum Scheme {
    HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable");

    public final String prefix;

    Scheme(String scheme) {
        this.prefix = scheme + "://";
    }

    public String wrap(String path) {
        return prefix + path;
    }

    public String crop(String uri) {
        if (!uri.toLowerCase(java.util.Locale.US).startsWith(prefix)) {
            throw new IllegalArgumentException("URI [" + uri + "] doesn't have expected scheme [" + this + "]");
        }
        return uri.substring(prefix.length());
    }
}
