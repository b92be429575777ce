/*
 * Turns account and app-wide names into absolute paths under the melvodex_cache folder, or under
 * the pictures folder for photos, and stores one Java-serialized object per path. The path
 * builders create the folders they return, so a path can be written at once. readCache and
 * getCacheObject turn any missing or unreadable file into null instead of throwing. writeCache
 * stamps BaseCacheObject instances with their path and write time, and getCacheObject later
 * compares that time with saveForTime to expire them. Nothing is held in memory; the files are the
 * only state, and many methods simply forward to exists, readCache or writeCache.
 */
package app.cache;

import android.content.Context;
import android.os.Environment;

import com.melvodex.base.cache.file.BaseCacheObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

/**
 * File store of serialized cache objects (forum cookies, forum config and status, function and
 * rebranding config, compose drafts). A key is the path of the file that holds the object.
 * Per-account files live in a folder named after the hash of the forum url and user name; the
 * app-wide files live in the cache root under the app's files folder.
 */
public class ForumCookieStore {

    /**
     * DiskCache.getFile uses the same folder name, so both classes resolve keys into one
     * directory.
     */
    static final String ROOT = "melvodex_cache";

    /**
     * Creates the folder whenever it is missing, so every path built on it has an existing parent.
     * The mkdirs result is ignored, so if creation fails it shows up later as a failed write.
     */
    static File root(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), ROOT);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static String rootFile(Context context, String name) {
        return new File(root(context), name).getAbsolutePath();
    }

    /** The forum config file of the forum. */
    public static String getNumberedDir(Context context, int forumId) {
        return rootFile(context, "forum_" + forumId + ".config");
    }

    public static String getNumberedDir(Context context, Integer forumId) {
        return getNumberedDir(context, forumId == null ? 0 : forumId.intValue());
    }

    /** The folder of one account (forum url + user name); created when missing. */
    public static String getUserCacheDir(Context context, String forumUrl, String userName) {
        // A null user name hashes like an empty one, so both share a folder. The | separator keeps
        // url ab with user c apart from url a with user bc.
        File dir = new File(root(context), "user_" + hash(forumUrl + "|" + (userName == null ? "" : userName)));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The forum cookies of the account. */
    public static String getFirstCacheFile(Context context, String forumUrl, String userName) {
        return getUserCacheDir(context, forumUrl, userName) + "/cookies.cache";
    }

    public static String getModerateFile(Context context, String forumUrl, String userName) {
        return getUserCacheDir(context, forumUrl, userName) + "/moderate.cache";
    }

    public static String getProtectedFile(Context context, String forumUrl, String userName) {
        return getUserCacheDir(context, forumUrl, userName) + "/protected.cache";
    }

    public static String getUserNameFile(Context context, String forumUrl, String userName) {
        return getUserCacheDir(context, forumUrl, userName) + "/users.cache";
    }

    public static String getCacheKey(Context context, String forumUrl, String userName) {
        // The overload without account arguments returns the app-wide compose draft instead, so
        // the argument list alone picks the file.
        return getUserCacheDir(context, forumUrl, userName) + "/profile.cache";
    }

    /** The compose draft shared by all forums. */
    public static String getCacheKey(Context context) {
        return rootFile(context, "global_compose.cache");
    }

    /** The function config. */
    public static String getKey(Context context) {
        return rootFile(context, "function_config.cache");
    }

    public static String getRebrandingFile(Context context) {
        // This is the same name as CacheKeys.BYO_CONFIG, so DiskCache.getFile with that key points
        // at this file too.
        return rootFile(context, "rebranding_config.cache");
    }

    public static String getRemoteFidListFile(Context context) {
        return rootFile(context, "remote_fid_list.cache");
    }

    public static String getEmailMatchFile(Context context) {
        return rootFile(context, "email_match_forums.cache");
    }

    public static String getCreatedForumsPath(Context context) {
        return rootFile(context, "created_forums.cache");
    }

    /** A file for a camera photo in the app's pictures folder. */
    public static String getCameraPhotoPath(Context context) {
        return photoFile(context, "camera.jpg");
    }

    public static String getCaptureFilePath(Context context) {
        return photoFile(context, "capture.jpg");
    }

    public static String getTmpPhotoPath(Context context) {
        return photoFile(context, "tmp_photo.jpg");
    }

    static String photoFile(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is not available, and the photo
        // then goes to the internal files folder.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    // ---- reading and writing

    public static boolean exists(String key) {
        // isFile is false for a folder, so a folder at the key's path counts as no cache.
        return key != null && new File(key).isFile();
    }

    public static boolean hasCache(String key) {
        return exists(key);
    }

    public static boolean hasCacheEntry(String key) {
        return exists(key);
    }

    /** The stored object, or null when there is none or it cannot be read. */
    public static Object readCache(String key) {
        if (!exists(key)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(key))) {
            return in.readObject();
        } catch (Exception e) {
            // Any failure yields null and leaves the file in place. Examples are a truncated file
            // or a class that no longer matches the stored object.
            return null;
        }
    }

    public static Object get(String key) {
        return readCache(key);
    }

    /**
     * The stored cache object. With checkExpiry an object older than its saveForTime (and not
     * kept forever) is deleted and null returned.
     */
    public static BaseCacheObject getCacheObject(String key, boolean checkExpiry) {
        Object obj = readCache(key);
        if (!(obj instanceof BaseCacheObject)) {
            return null;
        }
        BaseCacheObject cache = (BaseCacheObject) obj;
        if (checkExpiry && !cache.isForever
                && System.currentTimeMillis() - cache.writeTime >= cache.saveForTime) {
            // The expired file is deleted, so the next read finds nothing.
            remove(key);
            return null;
        }
        return cache;
    }

    /** Stores the object; a cache object gets its file name and, when unset, the write time. */
    public static boolean writeCache(String key, Object obj) {
        // Only the top-level object is checked here. A non-serializable field still fails inside
        // writeObject, and that failure is caught below.
        if (key == null || !(obj instanceof Serializable)) {
            return false;
        }
        if (obj instanceof BaseCacheObject) {
            BaseCacheObject cache = (BaseCacheObject) obj;
            cache.fileName = key;
            // A write time that is already set is kept. Writing back an object that was read
            // therefore keeps counting its age from the first write.
            if (cache.writeTime == 0) {
                cache.writeTime = System.currentTimeMillis();
            }
        }
        File file = new File(key);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            // Opening the stream already emptied any older file. A failed write therefore leaves
            // no cache at all, not the previous value.
            file.delete();
            return false;
        }
    }

    public static boolean put(String key, Object obj) {
        return writeCache(key, obj);
    }

    public static boolean save(String key, Object obj) {
        return writeCache(key, obj);
    }

    public static boolean writeObject(String key, Object obj) {
        return writeCache(key, obj);
    }

    public static boolean remove(String key) {
        // File.delete fails on a folder that still holds files; deleteRecursive handles that case.
        return key != null && new File(key).delete();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteRecursive(String path) {
        if (path != null) {
            deleteRecursive(new File(path));
        }
    }

    static void deleteRecursive(File file) {
        // listFiles returns null for a plain file, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // The children go first because a folder can only be deleted once it is empty.
        file.delete();
    }

    static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes("UTF-8"))) {
                // Each byte becomes two hex digits, so the MD5 gives a 32-character name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
