/*
 * Holds what is known about one picked file. The name, mime type and size are fixed at
 * construction; the uri and the resolved path can be set later.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

/**
 * A file picked for upload: its uri, display name, mime type, size in bytes and, when it could be
 * resolved, its path on disk.
 */
public class UploadFileInfo {
    private Uri uri;
    private final String fileName;
    private final String mimeType;
    private final int size;
    /**
     * Null unless setPath is called; the constructor never sets it.
     */
    private String path;

    public UploadFileInfo(Uri uri, String fileName, String mimeType, int size) {
        this.uri = uri;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.size = size;
    }

    /** An empty info for a file that could not be read: no uri, name or path. */
    public static UploadFileInfo createDefault() {
        // The name and mime type are empty strings rather than null, and the size is 0.
        return new UploadFileInfo(null, "", "", 0);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
