/*
 * Loads an image from a content or file URI, reads its type, name, byte size and orientation, and
 * re-encodes it as a JPEG into an in-memory byte stream. compressImage first calls
 * readImageMetadata. The fileSize and rotation it sets choose between a full-size decode at
 * quality 85 and a downsampled, rotated, 1024-bounded decode at quality 70. Afterwards fileSize
 * holds the encoded length. The public fields serve as both inputs and results, so callers read
 * outputStream, fileSize and mimeType after compressImage returns. Two static helpers build an
 * accepted mime type list from comma-separated settings and test a mime type against such a list.
 */
package app.imageprocessing;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvodex.base.util.Scheme;

import app.endless.AdHelper;
import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;
import app.forum.data.MimeTypes;
import app.util.ForumUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressor {
    /**
     * Last decoded bitmap; each compressImage call recycles the previous one first, and on the
     * scaled paths it keeps the sampled decode while the encoded bytes come from a separate local
     * bitmap.
     */
    public Bitmap bitmap;
    /**
     * Holds the JPEG bytes of the last compressImage call; a new stream replaces it on each call.
     */
    public ByteArrayOutputStream outputStream;
    public Context context;
    /**
     * Clockwise degrees applied before encoding, set by readImageMetadata from the orientation
     * column and then from the EXIF tag.
     */
    public int rotation = 0;
    public String title = "";
    public String displayName;
    /**
     * Source size in bytes after readImageMetadata, then the encoded size after compressImage.
     */
    public int fileSize;
    public String mimeType;
    public Uri uri = null;

    public ImageCompressor(Context context, Uri uri) {
        super();
        // Keeps the application context rather than the one passed in, so the instance does not
        // hold a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    /**
     * maxFileSize is a byte limit that, with the source size, picks a compression path.
     * Nothing is returned, and a failure is only printed.
     */
    public void compressImage(int maxFileSize) {
        // Without a URI nothing is read, and outputStream and fileSize keep their previous values.
        if (uri == null) return;
        // Must run before the size test below, since it sets fileSize and rotation for this URI.
        readImageMetadata(this.uri);
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(this.uri);
            // Frees the bitmap from an earlier call before a new one is decoded.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            outputStream = new ByteArrayOutputStream();
             // Single-stage needs the source under both 100 KB (102400 bytes) and the caller's
             // limit: 80000 bytes with a limit of 200000 qualifies, while 80000 with a limit of
             // 50000 takes the double-stage path.
             if (fileSize < 100 * 1024 && fileSize < maxFileSize) {
                // Single stage compression

                bitmap = BitmapFactory.decodeStream(inputStream);

                // A rotation that is a whole multiple of 360 is treated as none on this path.
                if (rotation != 0 && rotation % 360 != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Width and height are the pre-rotation sizes, so the whole image is taken and
                    // the matrix turns it; the filter flag smooths the rotated pixels.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }
                // Quality 85 here, against 70 on the scaled paths below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            } else {

                // Double stage compression
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sample size grows with the square root of the size in whole 70 KB units
                double num = fileSize / (70 * 1024);
                // fileSize / (70 * 1024) is integer division, so num is already whole. Example:
                // 716800 bytes gives 10, sqrt 3.16, scale 3, inSampleSize 4; any size under 71680
                // bytes gives 0 and inSampleSize 1.
                double sqrt = Math.sqrt(num);
                int scale = (int) sqrt;
                // The +1 keeps inSampleSize at least 1; the decoder shrinks each dimension by
                // about that factor, using a power of two.
                options.inSampleSize = scale + 1;

                bitmap = BitmapFactory.decodeStream(inputStream, null,
                        options);
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    matrix.postRotate(rotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }
                // The sampled decode consumed this stream, so a fresh one is opened below; that
                // reopened stream is the one closed at the end of the method.
                if (inputStream != null) inputStream.close();

                inputStream = context.getContentResolver().openInputStream(this.uri);

                // Chosen when the source exceeds the caller's limit and that limit lies between 2
                // and 307199 bytes; any other limit, including 0 or 1, takes the else branch,
                // which also caps each side at 1024.
                if (fileSize > maxFileSize && maxFileSize < (300 * 1024) && maxFileSize > 1) {
                    // This local shadows the bitmap field, so the field keeps the sampled decode
                    // from above while this bitmap is encoded and then recycled.
                    Bitmap bitmap = AdHelper.decodeScaledBitmap(context, this.uri, 1024, 1024);
                    // Drops the stream created at the start of the method so only this encode's
                    // bytes remain.
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    outputStream = new ByteArrayOutputStream();
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    bitmap.recycle();
                } else {
                    Bitmap bitmap = AdHelper.decodeScaledBitmap(context, this.uri, 1024, 1024);
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    }
                    // Scale factor that fits both sides within 1024 pixels while keeping the
                    // aspect ratio.
                    Double ratio = 1.0;
                    if (bitmap.getHeight() > 1024) {
                        ratio = ((double) 1024)
                                / bitmap.getHeight();
                    }
                    // Takes the width ratio only when it is smaller, so the tighter side wins.
                    // Example: 2048 wide by 1536 high gives 1024/1536 = 0.667 from the height,
                    // then 1024/2048 = 0.5 from the width, so the image becomes 1024 by 768.
                    if (bitmap.getWidth() > 1024
                            && ratio > ((double) 1024)
                            / bitmap.getWidth()) {
                        ratio = ((double) 1024)
                                / bitmap.getWidth();
                    }
                    // An image already within 1024 on both sides keeps ratio 1.0 and is not
                    // rescaled.
                    if (ratio < 1.0) {
                        int w = (int) Math.round(bitmap
                                .getWidth() * ratio);
                        int h = (int) Math
                                .round(bitmap.getHeight() * ratio);
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    bitmap.recycle();
                }
            }
            // From here fileSize is the encoded length, not the source size.
            fileSize = outputStream.size();
            // Closes the stream opened at the start on the single-stage path, or the reopened one
            // on the double-stage path.
            inputStream.close();
        } catch (Exception e) {
            // Any failure, including a null stream or a failed decode that makes getWidth throw,
            // is only printed, so outputStream may be left empty.
            e.printStackTrace();
        }
    }

    /**
     * Fills mimeType, displayName, fileSize and rotation in three passes: a media store query,
     * then the file itself for file URIs, then the EXIF orientation tag, whose mapped values
     * override the query's rotation.
     */
    public final void readImageMetadata(Uri imageUri) {
        // Columns are read back by index below, so this order must match indexes 0 to 3.
        String[] projection = { MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION };
        Cursor mCursor = context.getContentResolver().query(imageUri,
                projection, // Which columns to return
                null, // Selection
                null, // Selection arguments
                null // Sort order
                );

        // An empty or failed query leaves values from any earlier call in place.
        if (mCursor != null && mCursor.moveToFirst()) {

            mimeType = mCursor.getString(0);
            displayName = mCursor.getString(1);
            // The cursor size is the source size. On a repeated call for a content URI, it
            // replaces the previous compressed size.
            fileSize = mCursor.getInt(2);

            try {
                // On any exception reading the orientation column, rotation falls back to 0.
                rotation = mCursor.getInt(3);
            } catch (Exception e) {
                rotation = 0;
                e.printStackTrace();
            }
            if (!mCursor.isClosed()) mCursor.close();
        }

        // For file URIs that exist on disk, the file's own type and length override the query's
        // values.
        if (imageUri.toString().startsWith("file://")) {
            File file = new File(imageUri.getPath());
            if (file.exists()) {
                mimeType = ColorUtils.getFileMimeType(file);
                try {
                    // file.length() is a long; the int cast keeps only its low 32 bits for lengths
                    // above Integer.MAX_VALUE.
                    fileSize = (int) file.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (imageUri.toString().startsWith("file://")) {
            try {
                ExifInterface exifInterface = new ExifInterface(Scheme.FILE.crop(imageUri.toString()));
                // A missing tag reads as ORIENTATION_NORMAL.
                int attr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only the three pure rotations are mapped; every other tag value keeps the
                // rotation the query set.
                switch(attr) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // An unreadable file or EXIF block resets rotation to 0.
                rotation = 0;
            }
        } else {
            InputStream iStream = null;

            try {
                iStream = context.getContentResolver().openInputStream(imageUri);

                if (iStream != null) {
                    // For content URIs the EXIF tag is read from a stream.
                    ExifInterface exif = new ExifInterface(iStream);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Unlike the file branch, mirrored orientations map to their rotation part and
                    // any other value resets rotation to 0. So for content URIs the EXIF value
                    // replaces the query's orientation whenever the stream opens and parses.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90: case ExifInterface.ORIENTATION_TRANSVERSE:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180: case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270: case ExifInterface.ORIENTATION_TRANSPOSE:
                            rotation = 270;
                            break;
                        default:
                            rotation = 0;
                            break;
                    }
                }
            } catch (Exception e) {
                // A failure here keeps whatever rotation the query set.
                ErrorLogger.error(e);
            } finally {
                // Closes the stream on both success and failure.
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        ErrorLogger.error(e);
                    }
                }
            }
        }
    }


    /**
     * Build the list of supported mime types.
     * "all extensions" or "*" as the accept parameter allows every mime type.
     * Else the specific comma separated entries or the single entry are used.
     *
     * @param acceptMime "all extensions" or "*" for wildcard, or specific
     *                   comma separated entries or just one entry.
     * @param extraMimeTypes to accept
     * @return "*\/\*" for the wildcard, null when nothing is given, or the
     * mime type of each entry.
     */
    public static String[] buildMimeTypes(String acceptMime, String extraMimeTypes) {
        // Entries from acceptMime go in as given, duplicates included, while extra entries are
        // added only if not yet present. Example: acceptMime jpg,png and extra png,gif give jpg,
        // png, gif before mapping.
        List<String> mimeTypeSet = new ArrayList<>();
        // The word check ignores case, but the star must match exactly.
        if (!"all extensions".equalsIgnoreCase(acceptMime) &&
                !"*".equals(acceptMime)) {
            if (!StringUtils.isEmpty(acceptMime)) {
                if (acceptMime.contains(",")) {
                    mimeTypeSet.addAll(StringUtils.splitToList(acceptMime));
                } else {
                    mimeTypeSet.add(acceptMime);
                }
            }

            if (!StringUtils.isEmpty(extraMimeTypes)) {
                if (extraMimeTypes.contains(",")) {
                    for (String mt: StringUtils.splitToList(extraMimeTypes)) {
                        if (!mimeTypeSet.contains(mt)) mimeTypeSet.add(mt);
                    }
                } else {
                    if (!mimeTypeSet.contains(extraMimeTypes)) mimeTypeSet.add(extraMimeTypes);
                }
            }

            // Null, not an empty array, signals that neither argument supplied an entry.
            if (ForumUtils.isCollectionEmpty(mimeTypeSet)) {
                return null;
            }
            String[] newMimeTypes = new String[mimeTypeSet.size()];
            for (int i = 0; i < mimeTypeSet.size(); i++) {
                // Each raw entry goes through MimeTypes.getMimeType, so the returned array is
                // index-aligned with the collected list.
                newMimeTypes[i] = MimeTypes.getMimeType(mimeTypeSet.get(i));
            }
            return newMimeTypes;
        } else {
            return new String[] {"*/*"};
        }
    }

    /**
     * Compare mime type to list of supported ones.  A wildcard
     * on either side matches, else the whole mime type must be equal.
     *
     * @return true if found in either case
     */
    public static boolean isMimeTypeAccepted(String exampleMimeType, String[] mimeArray) {
        if (exampleMimeType != null && exampleMimeType.equals("*/*")) return true;
        if (null != mimeArray) {
            for (int i=0; i < mimeArray.length; i++) {
                String mime = mimeArray[i];
                if (mime.equals(exampleMimeType) || mime.equals("*/*")) {
                    return true;
                }
            }
        }
        // A null array or no match gives false.
        return false;
    }
}
