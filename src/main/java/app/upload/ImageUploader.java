/*
 * Turns a picked image or file Uri into an Observable that starts an upload. prepareUpload first
 * reads name and mime type through getFileMetaFromUri, copying the name into the request
 * parameters when they lack one. When options.compress is set, the image is re-encoded to a JPEG
 * byte array, downscaled when both size limits are set and the image is larger. Otherwise the
 * source is passed on as a File or an opened stream from openInputStream. UploadStarter receives
 * that payload, the metadata and the parameters, and runs once something subscribes.
 */
package app.upload;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.syledor.tools.uploadservice.UploadFile;
import com.melvodex.base.forum.ForumStatus;

import app.core.BuildSource;
import app.endless.Analytics;
import app.forum.data.MimeTypeMapper;
import app.forum.data.UploadInfo;
import app.imageprocessing.ImageCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashSet;

import rx.Emitter;
import rx.Observable;

public class ImageUploader {
    public UploadOptions options;
    public Context context;
    public LinkedHashSet<Integer> uploadedIds;
    public int count;

    /**
     * Settings read by prepareUpload: compress chooses re-encoding over sending the source as is,
     * and downscaling happens only when maxWidth and maxHeight are both non-zero. maxSize is the
     * byte target for compressed output; its default of Integer.MAX_VALUE means no size limit
     * applies.
     */
    public static class UploadOptions {
        public int maxSize = Integer.MAX_VALUE;
        public int maxWidth = 0;
        public int maxHeight = 0;
        public boolean keepOriginal = false;
        public boolean compress = false;
        public ForumStatus forumStatus = null;
    }

    public static class FileMeta {
        public Uri uri;
        public String name;
        public String mimeType;

        /**
         * Keeps only the uri, name and mime type, turning nulls into an empty Uri and empty
         * strings so readers need no null checks.
         */
        public FileMeta(Uri uri, String name, String mimeType, int size) {
            this.uri = uri == null ? Uri.parse("") : uri;
            this.name = name == null ? "" : name;
            this.mimeType = mimeType == null ? "" : mimeType;
        }
    }

    public static class UploadResult {
        public Integer size = -1;
        public boolean isImage = false;
        public boolean isReady = false;
        public String name = "";
        public String localPath = "";
        public String filePath = "";
        public String mimeType = "";
        public Uri uri;
    }

    public ImageUploader(Context context) {
        this(context, new UploadOptions());
    }

    public ImageUploader(Context context, UploadOptions options) {
        this.context = context;
        this.options = options;
        this.uploadedIds = new LinkedHashSet();
        this.count = 0;
    }

    /**
     * The returned Observable emits UploadResult values. All file reading and compression happens
     * here, on the calling thread, before the Observable is created.
     */
    public Observable<UploadResult> prepareUpload(UploadParams params, Uri uri) {
        UploadInfo imageUploadInfo = new UploadInfo();
        FileMeta meta = getFileMetaFromUri(uri);
        imageUploadInfo.mimeType = meta.mimeType;
        imageUploadInfo.fileName = meta.name;
        // A null params is allowed. A caller-supplied file name is kept; only a null or empty one
        // is replaced by the name from the content metadata.
        if (params != null && BuildSource.isEmpty(params.fileName)) {
            params.fileName = meta.name;
        }
        Object inputStream;
        if (this.options.compress) {
            ImageCompressor imageCompressor = new ImageCompressor(this.context, uri);
            // If either limit is zero, dimensions are ignored and only the byte target applies,
            // through compressImage.
            if (this.options.maxHeight != 0 && this.options.maxWidth != 0) {
                int maxSize = this.options.maxSize;
                // Called before the compressor's rotation field is read below, so the decoded
                // bitmap can be turned upright.
                imageCompressor.readImageMetadata(imageCompressor.uri);
                try {
                    // Read only the image bounds first
                    InputStream boundsStream = imageCompressor.context.getContentResolver().openInputStream(imageCompressor.uri);
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(boundsStream, null, decodeOptions);
                    boundsStream.close();
                    int outWidth = decodeOptions.outWidth;
                    int outHeight = decodeOptions.outHeight;
                    // A stream that cannot be decoded leaves the bounds at zero or below, so that
                    // case also falls back to compressImage.
                    if (outWidth > 0 && outHeight > 0) {
                        // The smaller ratio keeps the aspect ratio and makes both sides fit. For
                        // example, limits 1024x768 on a 4000x3000 image give min(0.256, 0.256) =
                        // 0.256, so the image is scaled. An 800x600 image gives 1.28, so it goes
                        // through compressImage unscaled.
                        float scale = Math.min((float) this.options.maxWidth / outWidth, (float) this.options.maxHeight / outHeight);
                        if (scale < 1.0F) {
                            imageCompressor.outputStream = new ByteArrayOutputStream();
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            if (imageCompressor.rotation != 0) {
                                matrix.postRotate(imageCompressor.rotation);
                            }
                            // The same options object is reused for the full decode, so the
                            // bounds-only flag must be switched off. A sample size of 1 keeps
                            // every pixel, leaving all reduction to the matrix.
                            decodeOptions.inJustDecodeBounds = false;
                            decodeOptions.inSampleSize = 1;
                            imageCompressor.bitmap = BitmapFactory.decodeStream(imageCompressor.context.getContentResolver()
                                    .openInputStream(imageCompressor.uri), null, decodeOptions);
                            // One createBitmap call applies both the scale and the rotation, with
                            // filtering on, over the full decoded width and height.
                            imageCompressor.bitmap = Bitmap.createBitmap(imageCompressor.bitmap, 0, 0, outWidth, outHeight, matrix, true);
                            int quality = 100;
                            imageCompressor.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageCompressor.outputStream);
                            // Lower the JPEG quality step by step until the data fits
                            do {
                                if (imageCompressor.outputStream.toByteArray().length <= maxSize) {
                                    break;
                                }
                                imageCompressor.outputStream.reset();
                                quality -= 10;
                                imageCompressor.bitmap.compress(Bitmap.CompressFormat.JPEG, quality, imageCompressor.outputStream);
                            } while (quality >= 50);
                        } else {
                            imageCompressor.compressImage(maxSize);
                        }
                    } else {
                        imageCompressor.compressImage(maxSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imageCompressor.compressImage(this.options.maxSize);
            }
            // On this branch the payload handed to UploadStarter is a byte array.
            inputStream = imageCompressor.outputStream.toByteArray();
        } else {
            // Uncompressed uploads pass a File, an InputStream or null, as openInputStream
            // decides.
            inputStream = this.openInputStream(uri);
        }

        // BUFFER mode queues emissions that arrive before the subscriber asks for them, so no
        // upload event is dropped.
        return Observable.create(new UploadStarter(this, uri, false, 6, imageUploadInfo, inputStream, params), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Returns a File when a filesystem path can be found: directly for a uri without a scheme or
     * with the file scheme, or through getRealPathFromUri for content uris. A content uri with no
     * resolvable path is opened as a stream instead, and null comes back if that fails. Any other
     * scheme also yields null.
     */
    private Object openInputStream(Uri uri) {
        Object is = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(uri.getPath());
        } else {
            if ("content".equals(scheme)) {
                String path = Analytics.getRealPathFromUri(this.context, uri);
                if (path == null) {
                    UploadFile uploadFile = new UploadFile(uri);

                    try {
                        return uploadFile.source.openStream(this.context);
                    } catch (Exception e) {
                        return null;
                    }
                }

                is = new File(path);
            } else if ("file".equals(scheme)) {
                String path = uri.getPath();
                is = new File(path);
            }

            return is;
        }
    }

    /**
     * Queries the content provider for metadata. When the provider returns no row, the name, the
     * mime type (from the extension) and the size are worked out from the uri text and the file it
     * points to.
     */
    private FileMeta getFileMetaFromUri(Uri uri) {
        String fileName = "";
        int size = 0;
        String mimeType = "";
        if (uri != null) {
            Cursor cursor = null;

            try {
                try {
                    // The projection order fixes the column indexes read below: 0 mime type, 1
                    // title, 2 size, 3 display name.
                    cursor = this.context.getContentResolver().query(uri, new String[]{"mime_type", "title", "_size", "_display_name"}, null, null, null);
                } catch (Exception e) {
                    // A provider that rejects the query yields an empty FileMeta, so the uri is
                    // replaced by an empty one as well.
                    return new FileMeta(null, "", "", 0);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    mimeType = cursor.getString(0);
                    fileName = cursor.getString(1);
                    size = cursor.getInt(2);
                    // The title is preferred as the name, and the display name is used only when
                    // the title is null or empty.
                    if (BuildSource.isEmpty(fileName)) {
                        fileName = cursor.getString(3);
                    }
                } else {
                    // Fall back to the file path contained in the uri
                    mimeType = "";
                    InputStream inputStream = null;

                    try {
                        fileName = uri.toString();
                        if (fileName.contains(".")) {
                            // The text after the last dot is treated as the extension, so
                            // "photo.png" maps through MimeTypeMapper from "png".
                            mimeType = MimeTypeMapper.fromExtension(fileName.split("\\.")[fileName.split("\\.").length - 1]);
                        }

                        String SDcardPath = Environment.getExternalStorageDirectory() + "/";
                        File tmpFile;
                        if (fileName.contains(SDcardPath)) {
                            fileName = fileName.split(SDcardPath)[1];
                            String realFilePath = SDcardPath + fileName;
                            tmpFile = new File(realFilePath);
                        } else {
                            tmpFile = new File(uri.toString());
                        }

                        if (fileName.contains("/")) {
                            fileName = fileName.split("\\/")[fileName.split("\\/").length - 1];
                        }

                        inputStream = new FileInputStream(tmpFile);
                        // The byte count that a freshly opened FileInputStream reports as
                        // available serves as the size.
                        size = inputStream.available();
                    } catch (Exception e) {
                        // A missing or unreadable file keeps the name and mime type found so far,
                        // with size 0.
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception closeException) {
                                closeException.printStackTrace();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                return new FileMeta(null, "", "", 0);
            } finally {
                // The finally block runs on every exit, including the early returns, so the cursor
                // is closed whenever one was opened.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
        }
        return new FileMeta(uri, fileName, mimeType, size);
    }
}
