/*
 * Maps a cache key to a file in the melvodex_cache folder of the app's files folder, without
 * creating that folder. It also deletes such a file; delete returns false for a null file or a
 * failed delete.
 */
package app.base.common.cache.disk;

import java.io.File;

import app.BaseApplication;

/**
 * Files of the app's disk cache, named by the keys in CacheKeys; the same folder that
 * app.cache.ForumCookieStore writes to.
 */
public class DiskCache {

    public static File getFile(String key) {
        return new File(new File(BaseApplication.instance.getFilesDir(), "melvodex_cache"), key);
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
