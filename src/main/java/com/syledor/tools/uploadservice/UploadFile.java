/*
 * Describes one file to upload, keeping its URI string, an ordered map of form params, and a
 * StreamSource that opens its bytes. The source is chosen by scheme: content and unknown schemes
 * read through the ContentResolver, while file URIs and plain paths read the file directly.
 * Parceling writes only the URI string and params, and the source is rebuilt from that string.
 */
package com.syledor.tools.uploadservice;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;

public class UploadFile implements Parcelable {

    /**
     * Not parceled; the Parcel constructor derives it again from uriString.
     */
    public final StreamSource source;
    public final String uriString;
    public LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public UploadFile(Uri uri) {
        // A null uri is stored as "", which the Parcel constructor later maps to a UriSource.
        this.uriString = uri != null ? uri.toString() : "";

        String scheme = uri.getScheme();
        if (scheme == null) {
            // If no scheme, assume a file path
            source = new FileSource(uri.getPath());
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            source = new UriSource(uri);
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            source = new FileSource(uri.getPath());
        } else {
            // Take a guess if we don't know this.
            // Might be a hosted URI
            source = new UriSource(uri);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uriString);
        dest.writeSerializable(this.params);
    }

    private UploadFile(Parcel in) {
        this.uriString = in.readString();
        // The map goes through Java serialization, so every key and value must be a String.
        this.params = (LinkedHashMap<String, String>) in.readSerializable();

        // Checks run in order: content URIs, absolute paths, file URIs, then a UriSource fallback
        // for everything else.
        if (uriString.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
            source = new UriSource(uriString);
        } else if (uriString.startsWith("/")) {
            source = new FileSource(uriString);
        } else if (uriString.startsWith(ContentResolver.SCHEME_FILE + "://")) {
            source = new FileSource(Uri.parse(uriString).getPath());
        } else {
            source = new UriSource(uriString);
        }

    }

    public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
        public UploadFile createFromParcel(Parcel source) {return new UploadFile(source);}
        public UploadFile[] newArray(int size) {return new UploadFile[size];}
    };

    public interface StreamSource {

        InputStream openStream(Context context) throws FileNotFoundException;
    }

    /**
     * Each call to openStream opens a new FileInputStream, and the caller must close it.
     */
    public class FileSource implements StreamSource {
        public File file;

        public FileSource(String pathToFile) {
            this.file = new File(pathToFile);
        }

        @Override
        public InputStream openStream(Context context) throws FileNotFoundException {
            return new FileInputStream(file);
        }
    }

    public class UriSource implements StreamSource {
        public Uri uri;

        public UriSource(String uriString) {
            this.uri = Uri.parse(uriString);
        }

        public UriSource(Uri uri) {
            this.uri = uri;
        }

        @Override
        public InputStream openStream(Context context) throws FileNotFoundException {
            // Each call opens a new stream through the ContentResolver, which the caller must
            // close.
            return context.getContentResolver().openInputStream(uri);
        }
    }
}
