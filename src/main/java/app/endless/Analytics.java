/*
 * Static helpers shared across the app: consent checks read from IABConsent values in default
 * shared preferences, resolution of content and document uris to file paths and upload metadata,
 * disk caching of forum status, cookies and config with write times and lifetimes, and small
 * builders that post ForumEvent messages with fixed names and data keys. The consent checks feed
 * initSoma, which starts the MoatAnalytics SDK once and records the result in the two static
 * fields. getRealPathFromUri tries getDocumentPath first, which relies on queryDataColumn, and
 * then falls back to MediaStore lookups and the file scheme. cacheForumStatus and
 * getCachedForumStatus must agree on the per-user directory and the forumStatus.cache_v2 file
 * name. cacheForumConfig and getCachedForumConfig pair up in the same way through the numbered
 * directory.
 */
package app.endless;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import com.boiseriders.R;
import com.bumptech.glide.Glide;
import com.moat.analytics.mobile.sma.MoatAnalytics;
import com.moat.analytics.mobile.sma.MoatOptions;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.smaato.soma.debug.DebugCategory;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.debug.LogMessage;
import com.calsavex.ads.consent.iab.SubjectToGdpr;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.file.BaseCacheObject;
import com.melvodex.base.cache.file.ForumConfigCache;
import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.cache.file.ForumStatusCache;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.MyAttachmentBean;

import com.bumptech.glide.RequestManager;
import app.cache.CacheManager;
import app.cache.ForumCookieStore;
import app.BaseApplication;
import app.analytics.EventTracker;
import com.melvodex.base.analytics.MelvodexTracker;
import rx.observers.Subscribers;
import app.constants.UserSession;
import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.core.StringUtils;
import app.forum.data.MimeTypeMapper;
import app.subscription.BooleanSubscriber;
import app.subscription.CompleteEmitterAction;
import app.subscription.ResultSubscriber;
import app.util.ForumUtils;
import app.util.ForumManager;
import app.util2.AnalyticsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Analytics {
    /**
     * A null list counts as empty, so callers can skip their own null check.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * The private "sig_prefs" file holds only the per-forum signature entries whose keys come from
     * getSignatureContentKey and getSwitchKey.
     */
    public static SharedPreferences getSigPrefs(Context context) {
        return context.getSharedPreferences("sig_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no consent string has been stored. hasFullConsent and hasExtendedConsent
     * treat that empty value as having no consent.
     */
    public static String getIabConsentString(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("IABConsent_ConsentString", "");
    }

    /**
     * Clears both the signature text and its switch for one forum in a single edit. apply writes
     * to disk asynchronously, but the in-memory preferences change at once, so a getSignature call
     * that follows already sees null.
     */
    public static void removeSignature(Context context, int forumId) {
        getSigPrefs(context).edit()
                .remove(getSignatureContentKey(forumId))
                .remove(getSwitchKey(forumId))
                .apply();
    }

    /**
     * When nothing has been stored, this falls back to the CMPGDPRUnknown value, and
     * isGdprNotApplicable treats that value as not applicable.
     */
    public static String getGdprSubjectValue(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("IABConsent_SubjectToGDPR",
                SubjectToGdpr.CMPGDPRUnknown.getValue());
    }

    /**
     * The checks run in order. GDPR not applicable gives true, and an empty consent string gives
     * false. If the parsed purpose or vendor strings are missing or malformed, hasParsedConsents
     * is false and the result is true. Only when both strings are valid does the result need
     * purpose 1 and vendor 82 to both be '1'.
     */
    public static boolean hasFullConsent(Context context) {
        if (isGdprNotApplicable(context)) {
            return true;
        }
        if (getIabConsentString(context).length() == 0) {
            return false;
        }
        return !(hasParsedConsents(context)
                && (!hasPurposeConsent(context, 1)
                || !hasVendorConsent(context, 82)));
    }

    /**
     * Works the same way as hasFullConsent, but with valid parsed strings it also needs purpose 3.
     * Any case that passes here therefore also passes hasFullConsent.
     */
    public static boolean hasExtendedConsent(Context context) {
        if (isGdprNotApplicable(context)) {
            return true;
        }
        if (getIabConsentString(context).length() == 0) {
            return false;
        }
        return !(hasParsedConsents(context)
                && (!hasPurposeConsent(context, 1)
                || !hasPurposeConsent(context, 3)
                || !hasVendorConsent(context, 82)));
    }

    /**
     * A subject value that was never stored reads as CMPGDPRUnknown, so a device with no consent
     * data at all counts as not applicable, and both consent checks return true.
     */
    public static boolean isGdprNotApplicable(Context context) {
        return SubjectToGdpr.CMPGDPRDisabled.getValue().equals(getGdprSubjectValue(context))
                || SubjectToGdpr.CMPGDPRUnknown.getValue().equals(getGdprSubjectValue(context));
    }

    /**
     * Glide ties the requests to the lifecycle that goes with the given context.
     */
    public static RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    /**
     * The instanceof test also covers a null parent. Views whose parent is not a ViewGroup are
     * left attached.
     */
    public static void removeFromParent(View child) {
        if (child != null && child.getParent() != null
                && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    /**
     * The key is the forum id followed by "_post_sig_switch". For example, forum 42 gives
     * "42_post_sig_switch".
     */
    public static String getSwitchKey(int forumId) {
        return forumId + "_post_sig_switch";
    }

    /**
     * Vendor ids are 1-based positions in the parsed vendor string. Vendor 82 reads the character
     * at index 81, and a string shorter than 82 gives false.
     */
    public static boolean hasVendorConsent(Context context, int vendorId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String s = prefs.getString("IABConsent_ParsedVendorConsents", "");
        return s.length() >= vendorId
                && '1' == s.charAt(vendorId - 1);
    }

    /**
     * Purpose ids are also 1-based. For example, with a stored value of "101", purpose 1 gives
     * true, purpose 2 gives false, and purpose 4 gives false because the string is too short.
     */
    public static boolean hasPurposeConsent(Context context, int purposeId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String s = prefs.getString("IABConsent_ParsedPurposeConsents", "");
        return s.length() >= purposeId
                && '1' == s.charAt(purposeId - 1);
    }

    /**
     * Tries several strategies in turn and keeps the first non-empty path. A null context falls
     * back to the application instance so that the content resolver is still available.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Context context2 = context;
        if (context2 == null) {
            context2 = MelvodexApp.instance;
        }
        Cursor cursor = null;
        String realPath = "";
        try {
            // The document and provider-specific mapping comes first. Any exception thrown from it
            // jumps straight to the CursorLoader fallback in the catch block.
            realPath = getDocumentPath(context2, contentUri);
            if (!StringUtils.isEmpty(realPath)) {
                return realPath;
            }
            // This treats the uri as a document id of the form "type:id" and looks the id up in
            // the external images table. A uri that is not a document, or an id without a colon,
            // throws here and lands in the catch block.
            String id = DocumentsContract.getDocumentId(contentUri);
            String[] proj = {MediaStore.Images.Media.DATA};
            //查询条件
            String[] idParts = id.split(":");
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = {idParts[1]};
            cursor = context2.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    proj,
                    selection,
                    selectionArgs,
                    null);
            // If no row matches, realPath keeps its value from getDocumentPath, so the checks
            // further down still run.
            int column_index = cursor.getColumnIndex(proj[0]);
            if (cursor.moveToFirst()) {
                realPath = cursor.getString(column_index);
            }
            cursor.close();
        } catch (Exception e2) {
            ErrorLogger.error(e2);
            // The cursor may already have been closed at the end of the try block, so this checks
            // isClosed before closing it again.
            if (cursor != null) {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            String[] dataProjection = {MediaStore.Images.Media.DATA};
            // This second attempt asks the uri itself for its DATA column through a CursorLoader.
            // loadInBackground runs synchronously on the calling thread.
            CursorLoader loader = new CursorLoader(context2, contentUri, dataProjection, null, null, null);
            try {
                cursor = loader.loadInBackground();
                if (cursor != null) {
                    int dataColumnIndex = cursor.getColumnIndexOrThrow(dataProjection[0]);
                    cursor.moveToFirst();
                    realPath = cursor.getString(dataColumnIndex);
                    cursor.close();
                }
            } catch (Exception e3) {
                e2.printStackTrace();
                if (cursor != null) {
                    try {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    } catch (Exception e4) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        if (StringUtils.isEmpty(realPath) && contentUri != null && StringUtils.isNotEmpty(contentUri.toString()) && contentUri.toString().startsWith("file://")) {
            realPath = contentUri.getPath();
        }
        // The last resort queries the uri directly for its DATA column. Whatever it finds,
        // including "", is returned as it is.
        if (StringUtils.isEmpty(realPath)) {
            String[] dataProjection = {MediaStore.Images.Media.DATA};
            String path = "";
            Cursor dataCursor = null;
            try {
                dataCursor = context2.getContentResolver().query(contentUri, dataProjection, null, null, null);
                if (dataCursor != null && dataCursor.moveToFirst()) {
                    path = dataCursor.getString(0);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            } finally {
                if (dataCursor != null && !dataCursor.isClosed()) {
                    dataCursor.close();
                }
            }
            return path;
        }
        return realPath;
    }

    /**
     * The key is built in the same way as in buildCacheKey, but with no suffix: the prefix, then
     * "-", then the current user id from UserSession.
     */
    public static String buildUniqueKey(Context context, String prefix) {
        UserSession instance = UserSession.getInstance();
        return AnalyticsHelper.newBuilder(prefix, "-").append(instance.getUserId()).toString();
    }

    /**
     * Any failure while removing the entry is ignored, so callers cannot tell whether the key
     * existed.
     */
    public static void clearCacheEntry(Context context, String key) {
        try {
            CacheManager.getInstance(context).remove(key);
        } catch (Exception ignored) {
        }
    }

    /**
     * A push setting that has never been stored reads as true, so notifications default to on.
     */
    public static boolean getPushSettingBoolean(Context context, String key) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean(key, true);
    }

    public static SharedPreferences getPushRemoteCache(Context context) {
        return context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
    }

    /**
     * MyAttachmentBean.getAttachType maps the extension to a type name. Names with no case here,
     * and the "nuknow" name, show the unknown icon.
     */
    public static void setAttachIcon(ImageView imageView, String attachExtension) {
        switch (MyAttachmentBean.getAttachType(attachExtension)) {
            case "doc":
                imageView.setImageResource(R.drawable.icon_doc);
                return;
            case "dropbox":
                imageView.setImageResource(R.drawable.icon_dropbox);
                return;
            case "image":
                imageView.setImageResource(R.drawable.icon_image);
                return;
            case "pdf":
                imageView.setImageResource(R.drawable.icon_pdf);
                return;
            case "txt":
                imageView.setImageResource(R.drawable.icon_txt);
                return;
            case "xml":
                imageView.setImageResource(R.drawable.icon_xml);
                return;
            case "zip":
                imageView.setImageResource(R.drawable.icon_zip);
                return;
            case "nuknow":
                imageView.setImageResource(R.drawable.icon_unknown);
                return;
            default:
                imageView.setImageResource(R.drawable.icon_unknown);
        }
    }

    /**
     * The intent is started only if some activity can handle it, so an unresolvable url does
     * nothing instead of throwing. FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start
     * it.
     */
    public static void launchLink(String url, Context context) {
        Intent launchIntent = buildViewIntent(url);
        if (launchIntent != null && context.getPackageManager().resolveActivity(launchIntent, 0) != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Listeners find the target forum under the "forumid" key, stored as an Integer.
     */
    public static void postLoginModeRequest(int forumId) {
        ForumEvent forumEvent = new ForumEvent("com.syledor.tapatalkpro.activity|login_mode_request");
        forumEvent.getData().put("forumid", Integer.valueOf(forumId));
        ForumUtils.postEvent(forumEvent);
    }

    /**
     * For content uris, the provider's answer is returned as it is, which may be null. Other uris
     * are turned into a file uri so that MimeTypeMap can take the extension from its last segment.
     */
    public static String getMimeType(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }

        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            return context.getContentResolver().getType(uri);
        } else {
            Uri fileUri = Uri.fromFile(new File(uri.getPath()));
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
            if (extension != null) {
                // The type is looked up by extension alone. For example, ".../a.png" gives the
                // extension "png" and the matching image type.
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }

        return "";
    }


    /**
     * Reads type, title, size, display name and data path in one query, using the column order of
     * the projection. A provider that rejects any of these columns throws, and the method then
     * returns the default info.
     */
    @Deprecated
    public static UploadFileInfo getUploadFileInfoLegacy(Context context, Uri uri) {
        String mimeType = "";
        String title = "";
        String fileName = "";
        String path = "";
        int size = 0;
        String[] projection = new String[]{MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        if (uri == null) {
            return UploadFileInfo.createDefault();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int typeIndex = 0;
                mimeType = cursor.getString(typeIndex);
                int titleIndex = 1;
                title = cursor.getString(titleIndex);
                int sizeIndex = 2;
                size = cursor.getInt(sizeIndex);
                int nameIndex = 3;
                // An empty title is replaced by the display name, and that value becomes the file
                // name.
                if (StringUtils.isEmpty(title)) {
                    title = cursor.getString(nameIndex);
                }
                int dataIndex = 4;
                path = cursor.getString(dataIndex);
            }
        } catch (Exception e) {
            return UploadFileInfo.createDefault();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        fileName = title;
        UploadFileInfo info = new UploadFileInfo(uri, fileName, mimeType, size);
        // When the provider gives no DATA path, the full fallback chain in getRealPathFromUri is
        // tried.
        if (StringUtils.isEmpty(path)) {
            path = getRealPathFromUri(context, uri);
        }
        info.setPath(path);
        return info;
    }

    /**
     * Works like the legacy version but sets no path. When the provider returns no row, the name,
     * type and size are taken from the uri string and the file it names.
     */
    public static UploadFileInfo getUploadFileInfo(Context context, Uri uri) {
        String mimeType = "";
        int size = 0;
        String realName = "";
        String[] projection = new String[]{MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        if (uri == null) {
            return UploadFileInfo.createDefault();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int idMine = 0;
            if (cursor != null && cursor.moveToFirst()) {
                mimeType = cursor.getString(idMine);
                int t = 1;
                int s = 2;
                int displayIndex = 3;
                int da = 4;
                String title = cursor.getString(t);
                size = cursor.getInt(s);
                // Same title fallback as in the legacy version: an empty TITLE column is replaced
                // by DISPLAY_NAME.
                realName = StringUtils.isEmpty(title) ? cursor.getString(displayIndex) : title;
                cursor.getString(da);
            } else {
                // No row from the provider: derive name, type and size from the uri itself
                FileInputStream stream = null;
                try {
                    String filePath = uri.toString();
                    realName = filePath;
                    // The mime type comes from the text after the last '.' anywhere in the uri
                    // string, and MimeTypeMapper maps it.
                    if (filePath.contains(".")) {
                        int type = filePath.lastIndexOf('.');
                        if (type >= 0) {
                            String extensionString = filePath.substring(type + 1);
                            mimeType = MimeTypeMapper.fromExtension(extensionString);
                        }
                    }
                    File file;
                    String report = Environment.getExternalStorageDirectory() + "/";
                    // Example: if the external storage directory is "/storage/emulated/0" and the
                    // uri string is "/storage/emulated/0/Download/a.pdf", then realName becomes
                    // "Download/a.pdf" and the file is opened from the full path again.
                    if (realName.contains(report)) {
                        String[] fss = realName.split(report);
                        realName = fss[1];
                        String url = report + realName;
                        file = new File(url);
                    } else {
                        filePath = uri.toString();
                        file = new File(filePath);
                    }
                    // Only the last path segment is kept as the name. In the example above this
                    // gives "a.pdf".
                    if (realName.contains("/")) {
                        String[] names = realName.split("\\/");
                        int length = realName.split("\\/").length;
                        realName = names[length - 1];
                    }
                    stream = new FileInputStream(file);
                    // The size is the stream's available() count. If opening the file throws an
                    // IOException, it is logged, and the name and type found so far are kept with
                    // size 0.
                    size = stream.available();
                } catch (IOException e1) {
                    ErrorLogger.error(e1);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            ErrorLogger.error(e);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            // Any other failure, such as a provider that rejects the projection, discards partial
            // results and returns the default info.
            ErrorLogger.error(e1);
            return UploadFileInfo.createDefault();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return new UploadFileInfo(uri, realName, mimeType, size);
    }

    /**
     * Applies the EXIF rotation to the pixels and saves the result as a new MediaStore image. The
     * source file is left unchanged, and the new image's uri string is returned.
     */
    public static String saveRotatedImage(Context context, File file) throws IOException {
        int degrees = 0;
        FileInputStream stream = null;
        String url;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags are handled. Normal, mirrored and transposed
            // orientations leave degrees at 0, and the bitmap is saved without rotation.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
            stream = new FileInputStream(file.getAbsoluteFile());
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                // createBitmap with the rotation matrix and filtering builds a new bitmap. The
                // original is recycled right after because it is no longer referenced.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            // insertImage writes the bitmap into the external images collection and returns its
            // uri as a string, or null if the insert fails.
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    public static boolean hasValidHeader(byte[] bytes) {
        // Expected layout: 13-character timestamp, '-', then the TTL ending at the first space
        if (bytes == null || bytes.length <= 15) return false;
        if (bytes[13] != '-') return false;
        // indexOfByte finds the first space anywhere in the array, so a space at or before index
        // 14 fails the check.
        return indexOfByte(bytes, ' ') > 14;
    }

    /**
     * The header is parsed as a millisecond timestamp followed by a TTL in seconds. A value with
     * no valid header never counts as expired.
     */
    public static boolean isTokenExpired(byte[] valueBytes) {
        String[] split = null;
        if (hasValidHeader(valueBytes)) {
            split = new String[]{new String(copyRange(valueBytes, 0, 13)),
                    new String(copyRange(valueBytes, 14, indexOfByte(valueBytes, ' ')))};
        }
        if (split != null && split.length == 2) {
            String expiration = split[0];

            // Leading zeros are removed before the timestamp is parsed into a long.
            while (expiration.startsWith("0")) {
                expiration = expiration.substring(1, expiration.length());
            }
            long expirationDate = Long.valueOf(expiration);
            long ttl = Long.valueOf(split[1]);

            long now = System.currentTimeMillis();
            // Example: a timestamp of 1000 with a TTL of "60" expires at 1000 + 60 × 1000 = 61000
            // ms. Any clock value above that makes the token expired.
            long expirationWithTTL = expirationDate + (ttl * 1000);
            if (now > expirationWithTTL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Glide ties these requests to the view's lifecycle, through its fragment or activity.
     */
    public static RequestManager getViewRequestManager(View view) {
        return Glide.with(view);
    }

    /**
     * Glide ties these requests to the activity's lifecycle.
     */
    public static RequestManager getRequestManager(FragmentActivity activity) {
        return Glide.with(activity);
    }

    /**
     * Uses the same Integer "forumid" payload as postLoginModeRequest, under the user_inactive
     * event name.
     */
    public static void postUserInactive(int forumId) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|user_inactive");
        event.getData().put("forumid", Integer.valueOf(forumId));
        ForumUtils.postEvent(event);
    }

    /**
     * The content key is the forum id followed by "_post_sig_content", so forum 42 gives
     * "42_post_sig_content".
     */
    public static String getSignatureContentKey(int forumId) {
        return forumId + "_post_sig_content";
    }

    public static String buildCacheKey(Context context, String suffix, String prefix) {
        UserSession instance = UserSession.getInstance();
        // Key layout is prefix, "-", user id, "-", suffix.
        return AnalyticsHelper.newBuilder(prefix, "-").append(instance.getUserId()).append("-").append(suffix).toString();
    }

    /**
     * Set only after the SDK has started successfully, so a call with a null application can be
     * retried later.
     */
    public static boolean smaatoInitialized;
    /**
     * Recorded from the application during initSoma, and null until then.
     */
    public static String packageName;

    public static void initSoma(Application application, UserSettings userSettings) {
        // Any later call returns at once. The consent options are therefore fixed by whatever the
        // consent state was at the first successful call.
        if (smaatoInitialized) return;
        if (application == null) {
            Debugger.showLog(new LogMessage("SOMA", "Application passed to SOMA.init() must not be null!", 1, DebugCategory.ERROR));
            return;
        }
        MoatOptions moatOptions = new MoatOptions();
        Context context = application.getApplicationContext();
        // Ad-id collection stays enabled only when userSettings.adTrackingLimited is false and full consent holds.
        // Location services additionally need purpose 3 through hasExtendedConsent.
        moatOptions.disableAdIdCollection = userSettings.adTrackingLimited || !Analytics.hasFullConsent(context);
        moatOptions.disableLocationServices = userSettings.adTrackingLimited || !Analytics.hasExtendedConsent(context);

        // The options must be complete before start, because they are handed over together with
        // the application.
        MoatAnalytics.getInstance().start(moatOptions, application);
        MoatAnalytics.getInstance().prepareNativeDisplayTracking("MOAT_PARTNER_CODE_PLACEHOLDER");

        // The package name and the initialized flag are set only after both SDK calls have
        // returned.
        packageName = application.getPackageName();
        smaatoInitialized = true;
    }

    /**
     * Only null or zero length counts as blank. A string of spaces is not blank here. The int
     * variable works only as a true/false flag.
     */
    public static boolean isBlank(CharSequence charSequence) {
        int length;
        if (charSequence != null && charSequence.length() != 0) {
            length = 0;
        } else {
            length = 1;
        }
        return length != 0;
    }

    /**
     * Both parsed strings must be non-blank and made of '0' and '1' only. For example, "1101"
     * passes, while "" or "1a01" fails. When this is false, the two consent checks skip their
     * purpose and vendor tests.
     */
    public static boolean hasParsedConsents(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String vendorConsents = prefs.getString("IABConsent_ParsedVendorConsents", "");

        boolean isVendorStringInvalid;
        if (!isBlank(vendorConsents) && vendorConsents.matches("[01]+")) {
            isVendorStringInvalid = false;
        } else {
            isVendorStringInvalid = true;
        }
        if (isVendorStringInvalid) {
            return false;
        }

        String purposeConsents = prefs.getString("IABConsent_ParsedPurposeConsents", "");
        boolean isPurposeStringInvalid;
        if (!isBlank(purposeConsents) && purposeConsents.matches("[01]+")) {
            isPurposeStringInvalid = false;
        } else {
            isPurposeStringInvalid = true;
        }
        return !isPurposeStringInvalid;
    }

    /**
     * Converts each pixel value to dp by dividing by densityDpi / 160 of the system display
     * metrics. For example, at 480 dpi the factor is 3, so 30 px gives "10.0".
     */
    public static String toDpString(float... pxValues) {
        List list = new ArrayList<>();
        for (float px : pxValues) {
            StringBuilder sb = new StringBuilder();
            sb.append(px / (((float) Resources.getSystem().getDisplayMetrics().densityDpi) / 160.0f));
            sb.append("");
            list.add(sb.toString());
        }
        // The values are joined with commas and no trailing separator. No arguments give "".
        StringBuilder sb2 = new StringBuilder();
        Iterator it = list.iterator();
        if (it.hasNext()) {
            sb2.append((String) it.next());
            while (it.hasNext()) {
                CharSequence charSequence = (CharSequence) it.next();
                sb2.append((CharSequence) ",");
                sb2.append(charSequence);
            }
        }
        return sb2.toString();
    }

    /**
     * Builds an ACTION_VIEW intent for the url. Any exception while building it is logged, and
     * null is returned, which launchLink and tryLaunchLink both check for.
     */
    public static Intent buildViewIntent(String url) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            Debugger.showLog(new LogMessage("SMAATO", e.getMessage(), 1, DebugCategory.EXCEPTION));
            intent = null;
        }
        return intent;
    }

    public static void postAuGetInfo(boolean isSuccess) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|au_get_info_action_result");
        event.getData().put("should_sync", isSuccess);
        ForumUtils.postEvent(event);
    }

    /**
     * Returns the action label for a member status: banned, inactive or unapproved. Any other or
     * empty status gives "".
     */
    public static String getMembershipStatusText(Context context, String status) {
        if (StringUtils.isEmpty(status)) {
            return "";
        }
        // c starts as 65535, which matches no case below, so an unmatched status falls to the
        // default.
        char c = 65535;
        int i = status.hashCode();
        // Each hash constant is always checked together with equals on the status it is paired
        // with. The chosen case therefore depends only on the exact string, and a hash collision
        // cannot pick the wrong label.
        if (i != -1583494064) {
            if (i != -1396343010) {
                if (i == 24665195 && status.equals("inactive")) {
                    c = 1;
                }
            } else if (status.equals("banned")) {
                c = 0;
            }
        } else if (status.equals("unapproved")) {
            c = 2;
        }
        switch (c) {
            case 0:
                return context.getString(R.string.lift_ban);
            case 1:
                return context.getString(R.string.active_membership);
            case 2:
                return context.getString(R.string.approve_membership);
            default:
                return "";
        }
    }

    /**
     * Here "forumid" carries a String, while most other events in this class put an Integer under
     * that key. Listeners must read it with the matching type.
     */
    public static void postUpdateSytaria(String forumId, String sytariaId, int updateType) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_sytaria");
        event.getData().put("forumid", forumId);
        event.getData().put("subforumid", sytariaId);
        event.getData().put("type", Integer.valueOf(updateType));
        ForumUtils.postEvent(event);
    }

    /**
     * The message object is passed on as it is, so listeners must cast it to whatever type the
     * poster used.
     */
    public static void postMessageListUpdate(Object message, int updateType) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_message_list");
        event.getData().put("message", message);
        event.getData().put("message_list_update_type", Integer.valueOf(updateType));
        ForumUtils.postEvent(event);
    }

    // Maps the display rotation to the matching screen orientation value
    public static int getDisplayRotation(Activity activity) {
        // getRotation returns 0 to 3 for the four display rotations. The table swaps 0 and 1 and
        // maps 2 and 3 to 9 and 8. Any other value gives -1.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 9;
            case 3:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * CompleteEmitterAction runs on an io thread, and its results are delivered to a
     * BooleanSubscriber on the main thread. BUFFER keeps every emission until the main thread
     * consumes it. Subscribing here starts the work at once.
     */
    public static void fetchForumStatus(String forumId, ForumStatus forumStatus, boolean loadSavedSessionOnly) {
        Observable.create(new CompleteEmitterAction(forumStatus, forumId, loadSavedSessionOnly),
                Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BooleanSubscriber());
    }

    /**
     * Writes the cookies and the full status to disk, then records per-forum facts in default
     * preferences. A failure while writing cookies skips everything after it. A failure in the
     * status cache is logged, and the preference writes still happen.
     */
    public static void cacheForumStatus(Context context, ForumStatus forumStatus) {
        try {
            String forumCookieFilePath = ForumCookieStore.getFirstCacheFile(
                    context, forumStatus.getUrl(), forumStatus.melvodexForum.getUserNameOrDisplayName());
            ForumCookiesCache forumCookiesCache = new ForumCookiesCache();
            forumCookiesCache.writeTime = System.currentTimeMillis();
            // Cookies are kept for 1,800,000 ms, which is 30 minutes.
            forumCookiesCache.saveForTime = 1_800_000L;
            forumCookiesCache.cookies = forumStatus.cookies;
            ForumCookieStore.writeCache(forumCookieFilePath, forumCookiesCache);
            try {
                ForumStatusCache forumStatusCache = new ForumStatusCache();
                forumStatusCache.writeTime = System.currentTimeMillis();
                // The status is kept for 86,400,000 ms, which is 24 hours. That is the saveForTime
                // the refresh-stamp check in getCachedForumStatus compares against.
                forumStatusCache.saveForTime = 86_400_000L;
                forumStatusCache.forumStatus = forumStatus;
                // The path has to match the one getCachedForumStatus reads: the user cache
                // directory plus "/forumStatus.cache_v2".
                ForumCookieStore.writeCache(ForumCookieStore.getUserCacheDir(context,
                        forumStatus.getUrl(), forumStatus.melvodexForum.getUserNameOrDisplayName()) + "/forumStatus.cache_v2", forumStatusCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Preference keys use the forum id, a '|', and a field name. For example, forum 42
            // gives "42|api_level".
            editor.putLong(forumStatus.getForumId() + "|last_visit_time_new", System.currentTimeMillis());
            editor.putInt(forumStatus.getForumId() + "|api_level", forumStatus.getApiLevel());
            editor.putString(forumStatus.getForumId() + "|version", forumStatus.getVersion());
            editor.putBoolean(forumStatus.getForumId() + "|anonymous", forumStatus.isSupportAnonymous());
            // Only a logged-in forum that has a user name and a saved password also stores its PM
            // and unread support and is saved into the follow config.
            if (forumStatus.isLogin() && forumStatus.melvodexForum.getUserName() != null && forumStatus.melvodexForum.hasPassword()) {
                editor.putString(forumStatus.getForumId() + "|version", forumStatus.getVersion());
                editor.putBoolean(forumStatus.getForumId() + "|canpm", forumStatus.isCanPm());
                editor.putBoolean(forumStatus.getForumId() + "|supportunread", forumStatus.isSupportGoUnread());
                ForumManager.ForumFollowConfig.instance.saveForum(forumStatus.melvodexForum);
            }
            // commit writes synchronously, so the values are on disk before this method returns.
            editor.commit();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Records a view of a forum screen (path such as "forum_home") with the forum's own tracker.
     * The request is sent on an io thread; a status without a forum sends nothing. The flag is
     * what the screen passes about its view and does not change the request.
     */
    public static void logEvent(String path, ForumStatus forumStatus, boolean flag) {
        // Subscribing starts the tracking request. Its result is discarded.
        EventTracker.getInstance().trackForumStatus(BaseApplication.instance, forumStatus, path)
                .subscribe(Subscribers.empty());
    }

    /**
     * Records a view of an app screen that belongs to no forum (feed, messages, profile, ...).
     */
    public static void track(String screen, boolean flag) {
        // The flag is not used. Only the screen name reaches the tracker.
        MelvodexTracker.getInstance().trackEvent(screen);
    }

    /** After a forum login: caches the status and tells the forum screens to switch mode. */
    public static void trackLogin(Context context, ForumStatus forumStatus) {
        // The status is cached before the event is posted, so listeners reacting to the login-mode
        // request can already read the fresh cache.
        cacheForumStatus(context, forumStatus);
        postLoginModeRequest(forumStatus.getId());
    }

    public static void trackProfileSaved() {
        // Sent through the app-wide tracker with a fixed event name, so it is not tied to any
        // forum.
        MelvodexTracker.getInstance().trackEvent("save_profile_success");
    }

    public static void postWelcomeMessage(int forumId, String welcomeMassage) {
        // This event name has no activity prefix, unlike most events here. Listeners must match it
        // exactly.
        ForumEvent event = new ForumEvent("update_welcome_message");
        event.getData().put("forumid", forumId);
        event.getData().put("param_forum_welcome_message", welcomeMassage);
        ForumUtils.postEvent(event);
    }

    public static void loadDataAsync(String key, boolean flag) {
        // CompletionAction runs on an io thread with the key and flag. Its results go to a
        // ResultSubscriber on the main thread, and every emission is buffered.
        Observable.create((Action1) new CompletionAction(key, flag), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber());
    }

    public static ForumConfig getCachedForumConfig(Context context, MelvodexForum melvodexForum) {
        // Reads whatever cache object is in the forum's numbered directory. Anything other than a
        // ForumConfigCache, including null, gives null.
        BaseCacheObject cacheObject = ForumCookieStore.getCacheObject(ForumCookieStore.getNumberedDir(context, melvodexForum.getId().intValue()), false);
        if (cacheObject == null || !(cacheObject instanceof ForumConfigCache)) {
            return null;
        }
        return ((ForumConfigCache) cacheObject).forumConfig;
    }

    /**
     * Listeners get the forum object, its subforum list and its id in one event.
     */
    public static void postGetForum(MelvodexForum forum, ArrayList<Sytaria> subforums) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|get_forum");
        event.getData().put("tapatalkforum", forum);
        event.getData().put("data_list", subforums);
        event.getData().put("melvodex_forumid", forum.getId());
        ForumUtils.postEvent(event);
    }

    /**
     * is_from_cache lets listeners tell stored lists from freshly fetched ones.
     */
    public static void postCategorySubforums(ArrayList<Sytaria> subforums, String forumId, boolean isFromCache) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|get_category_sytaria");
        event.getData().put("data_list", subforums);
        event.getData().put("melvodex_forumid", forumId);
        event.getData().put("is_from_cache", isFromCache);
        ForumUtils.postEvent(event);
    }

    /**
     * Returns null when either argument is null, when the cache is missing or out of date, or when
     * a refresh has been requested since the cache was written.
     */
    public static ForumStatusCache getCachedForumStatus(Context context, MelvodexForum melvodexForum, boolean ignoreCacheTime) {
        ForumStatusCache forumStatusCache;
        if (context == null || melvodexForum == null) {
            return null;
        }
        String cachePath = ForumCookieStore.getUserCacheDir(context, melvodexForum.getUrl(), melvodexForum.getUserNameOrDisplayName()) + "/forumStatus.cache_v2";
        if (ignoreCacheTime) {
            // ignoreCacheTime bypasses the cache expiry check. The refresh-stamp check below still applies.
            forumStatusCache = ForumStatusCache.getForumStatusDataIgnoreCacheTime(cachePath);
        } else {
            forumStatusCache = ForumStatusCache.getForumStatusData(cachePath);
        }
        if (forumStatusCache == null) {
            return null;
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).contains("should_refresh_forum_config")) {
            long refreshStamp = PreferenceManager.getDefaultSharedPreferences(context).getLong("should_refresh_forum_config", 0);
            // The stamp makes older caches stale only while the stamp is younger than saveForTime.
            // Example: with 24 h, a stamp set 1 h ago and a cache written 2 h ago give null. A
            // stamp set 25 h ago lets the same cache through.
            if (forumStatusCache.writeTime < refreshStamp && System.currentTimeMillis() - refreshStamp < forumStatusCache.saveForTime) {
                return null;
            }
        }
        ForumStatus forumStatus = forumStatusCache.forumStatus;
        if (forumStatus != null) {
            // The cached status gets the caller's forum object, replacing the copy that was stored
            // with it.
            forumStatus.melvodexForum = melvodexForum;
        }
        return forumStatusCache;
    }

    public static void cacheForumConfig(Context context, ForumConfig forumConfig, long writeTime) {
        // Uses the same numbered directory that getCachedForumConfig reads from.
        String numberedDir = ForumCookieStore.getNumberedDir(context, forumConfig.getFid());
        // A positive writeTime is the caller's write time. An existing config cache written after it is
        // kept, and this write is skipped.
        if (writeTime > 0) {
            BaseCacheObject cacheObject = ForumCookieStore.getCacheObject(numberedDir, false);
            // Example: a caller time of 1000 is skipped if the stored config has a writeTime of
            // 2000, and it is written if the stored one has 500.
            if (cacheObject instanceof ForumConfigCache && ((ForumConfigCache) cacheObject).writeTime > writeTime) {
                return;
            }
        }
        ForumConfigCache forumConfigCache = new ForumConfigCache(forumConfig);
        // Zero means now. A negative writeTime is stored as the write time unchanged.
        if (writeTime == 0) {
            writeTime = System.currentTimeMillis();
        }
        forumConfigCache.writeTime = writeTime;
        // A cached config is kept for 24 hours, the same as a cached forum status.
        forumConfigCache.saveForTime = 86_400_000L;
        ForumCookieStore.writeCache(numberedDir, forumConfigCache);
    }

    /**
     * This event name has no activity prefix either. It carries the pm id, the forum id and the
     * pm's list position.
     */
    public static void postMarkPmUnread(int forumId, String pmId, int index) {
        ForumEvent event = new ForumEvent("eventNameMarkPmUnread");
        event.getData().put("pm_id", pmId);
        event.getData().put("forumid", forumId);
        event.getData().put("pm_index", index);
        ForumUtils.postEvent(event);
    }

    public static void postMsgUnreadBadge(int count) {
        // The count is stored under the key "msg_updata_unread_count", and listeners must use that
        // exact spelling.
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|msg_tab_update_badge");
        event.getData().put("msg_updata_unread_count", count);
        ForumUtils.postEvent(event);
    }

    /**
     * Listeners read the outcome from is_success and the error text from err_msg, which may be
     * null on success.
     */
    public static void postForumThreadSuccess(int forumId, boolean isSuccess, String msg) {
        ForumEvent event = new ForumEvent("event_name_get_forum_in_thread_success");
        event.getData().put("melvodex_forumid", forumId);
        event.getData().put("is_success", isSuccess);
        event.getData().put("err_msg", msg);
        ForumUtils.postEvent(event);
    }

    /**
     * Returns the DATA column of the first matching row, or null if there is none. Query
     * exceptions are not caught here. The finally block always closes the cursor.
     */
    public static String queryDataColumn(Context context, Uri uri, String where, String[] args) {
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, where, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column. That
                // exception reaches the caller after the cursor is closed.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
                return path;
            }
            return path;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The caller supplies the event name, so one helper serves several topic actions that share
     * the "topicid" key.
     */
    public static void postTopicEvent(String eventAction, String topicId) {
        ForumEvent event = new ForumEvent(eventAction);
        event.getData().put("topicid", topicId);
        ForumUtils.postEvent(event);
    }

    /**
     * Here too "forumid" carries the String that was passed in.
     */
    public static void postDeleteForum(String forumId) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|del_or_logout_forum");
        event.getData().put("forumid", forumId);
        ForumUtils.postEvent(event);
    }

    /**
     * Trims the text first, then removes every CR and LF with no replacement. For example, "
     * a\r\nb " gives "ab".
     */
    public static String stripLineBreaks(String text) {
        return text.trim().replace("\r", "").replace("\n", "");
    }

    /**
     * Every line, including the last, is followed by "\n". For example, ["a","b"] gives "a\nb\n",
     * and a null or empty list gives "".
     */
    public static String joinLines(List<String> lines) {
        if (lines != null) {
            if (!lines.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String line : lines) {
                    sb.append(line);
                    sb.append("\n");
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Listeners read an Integer "forumid" to know which forum's group was removed.
     */
    public static void postModerateDeleteGroup(int forumId) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|moderate_delete_group");
        event.getData().put("forumid", forumId);
        ForumUtils.postEvent(event);
    }

    public static String getSignature(Context context, int forumId) {
        String sig = getSigPrefs(context).getString(getSignatureContentKey(forumId), null);
        // In beta builds, a stored signature equal to the default text formatted with the device
        // model is removed and treated as no signature at all.
        if (BaseApplication.isBeta && context.getString(R.string.melvodex_singature_2, Build.MODEL).equals(sig)) {
            getSigPrefs(context).edit().remove(getSignatureContentKey(forumId)).apply();
            return null;
        }
        return sig;
    }

    public static void postUpdateForumList() {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_forum_list");
        // The key is present but holds null, so listeners see the event and no list.
        event.getData().put("forum_list", null);
        ForumUtils.postEvent(event);
    }

    public static void postPurchaseVipSuccess() {
        // This goes through AnalyticsHelper.postEvent instead of a ForumEvent, so it has no data
        // map.
        AnalyticsHelper.postEvent("purchase_vip_successfully");
    }

    /**
     * is_from_all tells listeners which list source produced the update.
     */
    public static void postSytariaListUpdate(ArrayList<Sytaria> subforums, boolean isFromAll) {
        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_sytaria_list");
        event.getData().put("data_list", subforums);
        event.getData().put("is_from_all", isFromAll);
        ForumUtils.postEvent(event);
    }

    /**
     * A null uri or scheme gives "". File uris use their last path segment. Content uris read
     * DISPLAY_NAME from the first row. Any other scheme gives "".
     */
    public static String getDisplayName(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return "";
        }
        String displayName = "";
        if (scheme.startsWith("file")) {
            displayName = uri.getLastPathSegment();
        } else if (scheme.equals("content")) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    displayName = cursor.getString(columnIndex);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th2) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th2;
            }
        }
        return displayName;
    }

    /**
     * Maps document uris from the external storage, downloads and media providers, as well as
     * plain content and file uris, to a file path. Any other uri gives null. Exceptions from
     * parsing or queries reach the caller.
     */
    public static String getDocumentPath(Context context, Uri uri) {
        boolean isKitKat = true;
        Uri contentUri = null;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] docIdParts = docId.split(":");
                // Example: the doc id "primary:DCIM/a.jpg" gives the external storage directory
                // plus "/DCIM/a.jpg". Volumes other than primary fall through to null.
                if ("primary".equalsIgnoreCase(docIdParts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + docIdParts[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The document id must be numeric. It is appended to the public downloads uri to
                // look up its DATA path.
                long id = Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue();
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] docIdParts = docId.split(":");
                // Example: "image:42" queries the external images table for _id 42. A type other
                // than image, video or audio leaves contentUri null.
                String type = docIdParts[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{docIdParts[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                // For this authority, the last path segment is returned as the path.
                return uri.getLastPathSegment();
            }
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Unlike launchLink, this reports whether the intent could be started and adds only
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean tryLaunchLink(String url, Context context) {
        Intent launchIntent = buildViewIntent(url);
        if (launchIntent == null || context.getPackageManager().resolveActivity(launchIntent, 0) == null) {
            return false;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
        return true;
    }

    /**
     * Each byte is compared with the char after numeric promotion. The first matching index is
     * returned, or -1 if there is none.
     */
    public static int indexOfByte(byte[] search, char what) {
        for (int i = 0; i < search.length; i++) {
            byte b = search[i];
            if (b == what) return i;
        }
        return -1;
    }

    /**
     * Returns exactly to - from bytes. If the source ends first, only what is there is copied and
     * the rest stays zero. For example, a 10-byte source with from 8 and to 12 copies 2 bytes and
     * adds 2 zero bytes.
     */
    public static byte[] copyRange(byte[] source, int from, int to) {
        int length = to - from;
        // A range with to before from is rejected before any array is created.
        if (length < 0) throw new IllegalArgumentException(from + " > " + to);

        byte[] copy = new byte[length];
        System.arraycopy(source, from, copy, 0,
                Math.min(source.length - from, length));
        return copy;
    }
}
