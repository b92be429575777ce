/*
 * Turns a Uri, stream or local file into an upload run by an UploadFeature, compressing non-GIF
 * images to JPEG first, and prepares avatar and post images as InputStreams emitted through rx
 * Emitters. Each upload entry point gives the callback the current nextId, passes that same id to
 * the feature, then records it in uploadIds and increments nextId, so cancel(id) can later find
 * OkHttp calls tagged with that id. Callbacks implement UploadCallback; BaseCallback keeps the id
 * and Uri, and its subclasses narrow onSuccess down to simpler onResult methods.
 */
package com.syledor.tools.uploadservice;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.melvodex.base.forum.ForumStatus;

import app.network.request.HttpClientPool;
import app.network.request.ForumHttpClient;
import app.network.request.MelvodexHttpUtils;
import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;
import app.core.main.forum.post.PostLikeSender;
import app.model.link.UserStats;
import app.forum.data.UploadedImage;
import app.forum.data.UploadInfo;
import app.endless.Analytics;
import app.upload.AttachmentUploadFeature;
import app.upload.HostedImageUploadFeature;
import app.imageprocessing.ImageCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;

import okhttp3.Call;

import rx.Emitter;

public class UploadManager {

    /**
     * Always the application context (set in the constructor), so the manager does not keep an
     * Activity reachable.
     */
    public Context context;
    public ForumStatus forumStatus;
    /**
     * Ids of uploads that were started and not yet cancelled; only cancel removes entries, so
     * finished uploads stay in the set.
     */
    public LinkedHashSet<Integer> uploadIds;
    /**
     * Id for the next upload; starts at 0, and each upload path reads it before incrementing it
     * once the upload has been handed off.
     */
    public int nextId;

    public UploadManager(Context context, ForumStatus forumStatus) {
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
        this.uploadIds = new LinkedHashSet<>();
        this.nextId = 0;
    }

    /**
     * Example: "image/png" is compressed to JPEG before upload, while "image/gif" or
     * "application/pdf" are sent unchanged, both through an AttachmentUploadFeature.
     */
    public void upload(UploadInfo info, Uri uri, PairCallback callback) {
        if (isImage(info)) {
            compressAndUpload(new AttachmentUploadFeature(context, forumStatus, info), uri, callback);
        } else {
            uploadRaw(new AttachmentUploadFeature(context, forumStatus, info), uri, callback);
        }
    }

    @Deprecated
    public void upload(UploadInfo info, Uri uri, boolean shouldCompress, ResultCallback callback) {
        if (isImage(info) && shouldCompress) {
            compressAndUpload(new HostedImageUploadFeature(context, forumStatus, info), uri, callback);
        } else {
            uploadRaw(new HostedImageUploadFeature(context, forumStatus, info), uri, callback);
        }
    }

    /**
     * Sends the stream as is with no compression, and sets the callback's id and uri fields
     * directly instead of calling setId and setUri.
     */
    public void upload(UploadInfo info, BaseCallback callback, InputStream stream) {
        UploadFeature feature = new HostedImageUploadFeature(context, forumStatus, info);
        callback.uri = info.uri;
        int id = callback.id = nextId;
        feature.uploadCallback = callback;
        feature.uploadStream(stream, id);
        uploadIds.add(nextId);
        ++nextId;
    }

    /**
     * Any throwable is reported as FILE_NOT_EXIST, with its toString as the message.
     */
    public static void reportFileNotExist(BaseCallback callback, Throwable e) {
        callback.onFail(FailType.FILE_NOT_EXIST, e.toString());
    }

    /**
     * Ids not in uploadIds are ignored, and the id is removed afterwards, so a second cancel for
     * the same id does nothing.
     */
    public void cancel(int id) {
        if (uploadIds.contains(id)) {
            // Cancel every call tagged with this upload id, queued or running, in both clients.
            ForumHttpClient wrapper = HttpClientPool.Holder.INSTANCE.getClient(context, forumStatus.melvodexForum);
            // Boxed so equals compares by value against the request tag; a tag of any other type
            // never matches.
            Integer tag = id;
            for (Call call : wrapper.client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : wrapper.client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            // The second client has its queued and running calls scanned the same way, since an
            // upload's request may be on either one.
            MelvodexHttpUtils imageClient = MelvodexHttpUtils.getInstance(context);
            Integer imageTag = id;
            for (Call call : imageClient.client.dispatcher().queuedCalls()) {
                if (imageTag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : imageClient.client.dispatcher().runningCalls()) {
                if (imageTag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            uploadIds.remove(id);
        }
    }

    /**
     * Uses contains, not startsWith: "image/jpeg" gives true, "image/gif" gives false, and a null
     * type gives false.
     */
    public final boolean isImage(UploadInfo info) {
        return info.mimeType != null
                && info.mimeType.contains("image/")
                && !info.mimeType.contains("gif");
    }

    /**
     * Picks the route from the Uri scheme: no scheme or "file" uploads by path, and "content"
     * uploads by its resolved path or else by stream. Any other scheme starts no upload, yet still
     * uses up the id and adds it to uploadIds.
     */
    public final void uploadRaw(UploadFeature feature, Uri uri, UploadCallback callback) {
        if (uri == null || callback == null) {
            return;
        }

        callback.setUri(uri);
        callback.setId(nextId);
        InputStream stream = null;
        feature.uploadCallback = callback;
        String scheme = uri.getScheme();
        if (scheme == null) {
            feature.uploadFile(uri.getPath(), nextId);
        } else if ("content".equals(scheme)) {
            String path = Analytics.getRealPathFromUri(context, uri);
            if (path == null) {
                UploadFile file = new UploadFile(uri);
                try {
                    // If opening the stream throws, the exception is swallowed and stream stays
                    // null, and that null is what gets passed to uploadStream.
                    stream = file.source.openStream(context);
                } catch (Exception e) {
                    // Ignored.
                }
                feature.uploadStream(stream, nextId);
            } else {
                feature.uploadFile(path, nextId);
            }
        } else if ("file".equals(scheme)) {
            feature.uploadFile(uri.getPath(), nextId);
        }
        uploadIds.add((Integer) nextId);
        ++nextId;
    }

    public final void compressAndUpload(UploadFeature feature, Uri uri, UploadCallback callback) {
        if (uri == null || callback == null)
            return;

        // 4096 is used only when there is no forumStatus; otherwise the forum's own limit is
        // passed to the compressor.
        int max_jpg_size = forumStatus == null ? 4096 : forumStatus.getMaxJpgSize();
        callback.setUri(uri);
        callback.setId(nextId);
        String jpgName = null;
        feature.uploadCallback = callback;
        ImageCompressor compressor = new ImageCompressor(context, uri);
        compressor.compressImage(max_jpg_size);
        UploadInfo info = feature.uploadParams;
        String mimeType = info.mimeType;
        String fileName = info.fileName;
        // isImage still sees the original type here, so any non-GIF image is relabelled
        // "image/jpeg" to match the compressed bytes.
        info.mimeType = isImage(info) ? "image/jpeg" : mimeType;
        try {
            // Example: "photo.png" becomes "photo.jpg". A name with no dot makes lastIndexOf
            // return -1, substring throws and jpgName stays null, so the name is kept; a null
            // fileName takes the same path.
            jpgName = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        } catch (Exception e) {
            // Ignored.
        }
        if (!StringUtils.isEmpty(jpgName)) {
            fileName = jpgName;
        }
        info.fileName = fileName;
        compressor.mimeType = info.mimeType;
        compressor.displayName = fileName;
        ByteArrayOutputStream compressed = compressor.outputStream;
        // If the compressor produced no output stream, the callback gets neither onStart nor
        // onFail, but the id is still recorded below.
        if (compressed != null) {
            byte[] bytes = compressed.toByteArray();
            Integer id = nextId;
            UploadFeature.UploadTo to = feature.getUploadTo();
            // onStart always fires before either the upload or the failure report.
            feature.uploadCallback.onStart();
            // An empty compressed result is reported as FILE_NOT_EXIST, using the feature's
            // failMessage.
            if (bytes != null && bytes.length != 0) {
                feature.upload(to, bytes, id);
            } else {
                feature.uploadCallback.onFail(FailType.FILE_NOT_EXIST, feature.failMessage);
            }
            // The bitmap is recycled and the buffer closed after the bytes were copied out by
            // toByteArray; closing a ByteArrayOutputStream has no effect on those bytes.
            Bitmap bitmap = compressor.bitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
            ByteArrayOutputStream output = compressor.outputStream;
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        uploadIds.add(nextId);
        ++nextId;
    }

    // Falls back to the local file when the content stream is missing or empty.
    public final InputStream openStream(UploadInfo info, ContentResolver resolver) {
        // A stream that exists but reports available() == 0 also takes the fallback, even though
        // available() may return 0 while data remains. If the file does not exist, the resolver's
        // stream (possibly null) is returned as is.
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(info.uri);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (stream == null || stream.available() == 0) {
                    File file = new File(info.filePath);
                    if (file.exists()) {
                        stream = new FileInputStream(file);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        return stream;
    }

    // --- Upload Avatar ---
    public void resizeAvatar(Image image, Emitter<InputStream> onSubscribe) {
        // Width and height limits that are zero or negative default to 80 pixels.
        int avatarWidth = forumStatus.melvodexForum.getMax_avatar_width() <= 0 ? 80 : forumStatus.melvodexForum.getMax_avatar_width();
        int avatarHeight = forumStatus.melvodexForum.getMax_avatar_height() <= 0 ? 80 : forumStatus.melvodexForum.getMax_avatar_height();
        int maxSize;
        // The size limit is the forum's avatar size when positive, else its JPEG size. Example:
        // both 0 gives Integer.MAX_VALUE, meaning no size limit.
        if (forumStatus.melvodexForum.getMax_avatar_size() <= 0) {
            int maxJpgSize = forumStatus.getMaxJpgSize();
            maxSize = maxJpgSize == 0 ? Integer.MAX_VALUE : maxJpgSize;
        } else {
            maxSize = forumStatus.melvodexForum.getMax_avatar_size();
        }

        File file = new File(image.getPath());
        // Emits exactly one stream and then completes; a missing file or FileNotFoundException
        // goes to onError instead.
        if (file.exists()) {
            try {
                InputStream scalePic = resizeAndCompress(avatarWidth, avatarHeight, maxSize, file);
                onSubscribe.onNext(scalePic);
                onSubscribe.onCompleted();
            } catch (FileNotFoundException e) {
                onSubscribe.onError(e);
            }
        } else {
            onSubscribe.onError(new RuntimeException("File not found!"));
        }
    }

    /**
     * Rotates the image by its EXIF angle and writes it as a quality-100 JPEG to the cache
     * directory. It then downsamples if either side exceeds the limits, and lowers JPEG quality
     * only if the file is still at or above maxSize.
     */
    public final InputStream resizeAndCompress(int width, int height, int maxSize, File sourceFile) throws FileNotFoundException, RuntimeException {
        int degree = ColorUtils.getExifRotation(context, Uri.fromFile(sourceFile));
        Matrix matrix = new Matrix();
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        BitmapFactory.Options options;
        Bitmap originBmp = BitmapFactory.decodeFile(sourceFile.getPath());
        Bitmap rotateBmp = Bitmap.createBitmap(originBmp, 0, 0, originBmp.getWidth(), originBmp.getHeight(), matrix, false);
        // Cache files are named by the current time in milliseconds, so each call writes a new
        // file.
        File rotatedFile = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try {
            boolean written = rotateBmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(rotatedFile));
            if (!written) {
                throw new RuntimeException("process failed");
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException("process failed");
        } finally {
            // Runs whether or not the write succeeded, so neither full-size bitmap outlives this
            // block.
            originBmp.recycle();
            rotateBmp.recycle();
        }

        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the dimensions are read, so outWidth and outHeight describe
        // the rotated file without allocating pixels.
        BitmapFactory.decodeFile(rotatedFile.getPath(), options);
        if (options.outWidth > width || options.outHeight > height) { // Do Resize.
            // The sample size is a power of two, at least 2. Example: 1000x600 into 80x80 tries 2
            // (500x300), 4, 8 (125x75), then 16 (62x37) fits, so it decodes at 1/16.
            int inSample = 2;
            while (options.outWidth / inSample > width || options.outHeight / inSample > height) {
                inSample = inSample << 1;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSample;
            final Bitmap bitmap = BitmapFactory.decodeFile(rotatedFile.getPath(), options);
            File newFile = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(newFile));
            bitmap.recycle();

            // The size comparison is strict, so a file exactly at maxSize still goes on to
            // recompression.
            if (newFile.length() < maxSize) {
                return new FileInputStream(newFile);
            }

            // Recompression starts at quality 90, one step below the 100 used when writing.
            File lastFile = compressToLimit(newFile, maxSize, 90);
            return new FileInputStream(lastFile);

        } else {
            if (rotatedFile.length() < maxSize) {
                return new FileInputStream(rotatedFile);
            }

            File resultFile = compressToLimit(rotatedFile, maxSize, 90);
            return new FileInputStream(resultFile);
        }
    }

    /**
     * Re-encodes the file in place at quality, then recurses with quality 10 lower; the loop body
     * always returns, so it acts as an if. Qualities 90, 80, 70 and 60 are tried and it stops at
     * 50, so the returned file may still exceed the limit. Each pass decodes the previous lossy
     * output, so losses add up.
     */
    public final File compressToLimit(File file, long limit, int quality) throws FileNotFoundException {
        while (file.length() > limit && quality > 50) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, new FileOutputStream(file));
            bitmap.recycle();
            // The decremented value is what gets passed on, so the next call uses quality - 10.
            return compressToLimit(file, limit, quality -= 10);
        }
        return file;
    }

    public void loadImage(final UploadInfo info, Emitter<InputStream> emitter) {
        InputStream inputStream = null;
        // Quality 0 or a non-image type skips all processing, and the source stream is emitted as
        // is.
        if (isImage(info) && info.quality != 0) {
            ContentResolver resolver = context.getContentResolver();
            InputStream stream = openStream(info, resolver);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
            int sampleSize = 1;
            int width = bitmapOptions.outWidth;
            int height = bitmapOptions.outHeight;
            // Define a limit, means maximum, not the original size.
            int max = 1024;
            // Halves until both sides are under 1024; 1024 itself counts as too big. Example:
            // 4000x3000 goes to 2000x1500, then 1000x750, giving sampleSize 4, and quality 2
            // doubles that to 8.
            while (width >= max || height >= max) {
                width = width / 2;
                height = height / 2;
                sampleSize = sampleSize << 1;
            }
            if (2 == info.quality) {
                sampleSize = sampleSize << 1;
            }

            bitmapOptions.inJustDecodeBounds = false;
            // The full image is decoded at full size, and the reduction is done by the matrix
            // scale below rather than by the decoder.
            bitmapOptions.inSampleSize = 1;
            try {
                // The bounds pass consumed the stream, so it must be rewound or reopened before
                // the real decode. If reset throws, the catch closes the stream and reopens it
                // through openStream.
                if (stream.markSupported()) {
                    stream.reset();
                } else {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        // Ignored.
                    }
                    stream = openStream(info, resolver);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ex) {
                        // Ignored.
                    }
                }
                stream = openStream(info, resolver);
            }

            bitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
            // Written to the app's private "upload-cache" directory under a new timestamped name
            // for each call.
            File file = new File(context.getDir("upload-cache", Context.MODE_PRIVATE),
                    "upload-cache-image" + System.currentTimeMillis());
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                int rotate = ColorUtils.getExifRotation(context, info.uri);
                Matrix matrix = new Matrix();
                // Define scale for compressing size.
                float scale = 1.0f;
                int inSampleSize = 1;
                inSampleSize = sampleSize;
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The EXIF rotation is applied first and then the 1/sampleSize scale. Example:
                // sampleSize 4 turns a 4000x3000 decode into a 1000x750 output, filtered because
                // createBitmap gets true.
                matrix.postRotate(rotate);
                scale = 1.0f / inSampleSize;
                matrix.postScale(scale, scale);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0,
                        0, bitmapWidth, bitmapHeight, matrix, true);
                // Compress the bitmap and store it to the cache file.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        outputStream);
                try {
                    rotatedBitmap.recycle();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                try {
                    outputStream.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // inputStream is set only if every step above succeeded; on any exception it stays
                // null and the emitter gets an error.
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // The decoded source bitmap is recycled on every path; closing outputStream again
                // after a successful close is harmless.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        } else {
            inputStream = openStream(info, context.getContentResolver());
        }

        try {
            // A null stream or one reporting no available bytes is emitted as the error "Cannot
            // read image" instead of a value.
            if (inputStream != null && inputStream.available() != 0) {
                emitter.onNext(inputStream);
                emitter.onCompleted();
            } else {
                emitter.onError(new RuntimeException("Cannot read image"));
            }
        } catch (Exception e) {
            emitter.onError(e);
        }
    }


    @Deprecated
    public static abstract class BaseCallback implements UploadCallback {

        public int id;
        public Uri uri;

        @Override
        public void setId(int id) {
            this.id = id;
        }

        @Override
        public void setUri(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(float progress) {

        }

        @Override
        public abstract void onFail(FailType type, String errMsg);
    }

    /**
     * Passes on only the first two result strings, dropping resultInfo and what.
     */
    public static abstract class PairCallback extends BaseCallback {
        @Override
        public void onSuccess(String result, String secondResult, UploadedImage resultInfo, String what) {
            onResult(result, secondResult);
        }

        public abstract void onResult(String result, String secondResult);
    }

    /**
     * Passes on only resultInfo, dropping both strings and what.
     */
    public static abstract class ResultCallback extends BaseCallback {
        @Override
        public void onSuccess(String att, String result, UploadedImage resultInfo, String what) {
            onResult(resultInfo);
        }

        public abstract void onResult(UploadedImage resultInfo);
    }

    /**
     * onSuccess casts this to PostLikeSender.LikeCallback, so a subclass that is not one throws
     * ClassCastException on success. Once the weakly held sender has been collected, success is
     * silently dropped; otherwise what is added to UserStats and the sender is refreshed.
     */
    public static abstract class PostLikeCallback extends BaseCallback {

        public PostLikeCallback() {
            super();
        }

        @Override
        public void onSuccess(String result, String secondResult, UploadedImage resultInfo, String what) {
            PostLikeSender.LikeCallback likeCallback = (PostLikeSender.LikeCallback) this;
            WeakReference<PostLikeSender> sender = likeCallback.sender;
            if (sender != null && sender.get() != null) {
                UserStats.getInstance(likeCallback.sender.get().context).add(what);
                likeCallback.sender.get().refresh();
            }
        }
    }

    /**
     * Keeps the Uri but ignores the id, so such a callback cannot tell which upload id it belongs
     * to.
     */
    public static abstract  class UriCallback implements UploadCallback {

        public Uri uri;
        @Override
        public void setUri(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void setId(int id) {
        }
    }
    
    /** A callback handed to a feature directly, outside upload(). */
    public interface UploadListener extends UploadCallback {
    }

    /**
     * The default methods are aliases: onUploadSucceeded forwards to onSuccess, while
     * onUploadFailed and onFailure both forward to onFail, so implementors override only the base
     * methods. reset does nothing by default.
     */
    public interface UploadCallback {
        void setId(int id);
        void setUri(Uri uri);
        void onStart();
        void onProgress(float progress);
        void onSuccess(String mime, String attach, UploadedImage resultInfo, String what);
        void onFail(FailType type, String errMsg);

        default void onUploadSucceeded(String mime, String attach, UploadedImage resultInfo, String what) {
            onSuccess(mime, attach, resultInfo, what);
        }

        default void onUploadFailed(FailType type, String errMsg) {
            onFail(type, errMsg);
        }

        default void onFailure(FailType type, String errMsg) {
            onFail(type, errMsg);
        }

        default void reset() {
        }
    }

    @Deprecated
    public static class NoOpCallback extends BaseCallback {
        @Override
        public void onSuccess(String result, String secondResult, UploadedImage resultInfo, String what) {
        }

        @Override
        public void onFail(FailType type, String errMsg) {
        }
    }

    /**
     * Of these values, only FILE_NOT_EXIST is raised by this class, in reportFileNotExist and for
     * an empty compressed image.
     */
    public enum FailType {
        NETWROK_ERROR,
        FILE_SIZE_BIG,
        ADULT_CONTENT,
        FILE_NOT_EXIST,
        EXCEED_LIMITATION,
        DEFAULT
    }
}
