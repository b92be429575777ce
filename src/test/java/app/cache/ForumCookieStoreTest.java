/*
 * Checks ForumCookieStore's file cache: keys built from a forum URL and account, or from a number,
 * write and read BaseCacheObject entries. Reading with expiry checks on drops an entry whose
 * lifetime is over and deletes its file. Each account gets its own folder, and deleteRecursive
 * removes a folder together with its contents.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melvodex.base.cache.file.BaseCacheObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ForumCookieStoreTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedObjectReadsBack() {
        String key = ForumCookieStore.getFirstCacheFile(context, "https://forum.example", "anna");
        BaseCacheObject cache = new BaseCacheObject();
        // A 60 000 ms lifetime keeps the entry fresh, so the read below, which checks expiry,
        // still returns it.
        cache.saveForTime = 60_000L;
        assertTrue(ForumCookieStore.writeCache(key, cache));

        // The read-back object gets the key as its fileName, and writeTime is filled in even
        // though the test never set it.
        BaseCacheObject read = ForumCookieStore.getCacheObject(key, true);
        assertEquals(key, read.fileName);
        assertTrue(read.writeTime > 0);
    }

    @Test
    public void expiredObjectIsDroppedWhenChecked() {
        String key = ForumCookieStore.getNumberedDir(context, 7);
        BaseCacheObject cache = new BaseCacheObject();
        // Written 10 000 ms ago with a 1 000 ms lifetime, the entry is already 9 000 ms past its
        // lifetime.
        cache.writeTime = System.currentTimeMillis() - 10_000L;
        cache.saveForTime = 1_000L;
        ForumCookieStore.writeCache(key, cache);

        // Reading with false skips the expiry check, so the expired entry is still returned.
        assertTrue(ForumCookieStore.getCacheObject(key, false) != null);
        // Reading with true finds the entry expired, returns null, and deletes the file, which the
        // next line checks.
        assertNull(ForumCookieStore.getCacheObject(key, true));
        assertFalse(ForumCookieStore.exists(key));
    }

    @Test
    public void accountsGetSeparateFolders() {
        String a = ForumCookieStore.getUserCacheDir(context, "https://forum.example", "anna");
        String b = ForumCookieStore.getUserCacheDir(context, "https://forum.example", "ben");
        assertFalse(a.equals(b));
        // Puts a file inside the folder, so deleteRecursive must remove a folder that is not
        // empty.
        ForumCookieStore.writeCache(a + "/x.cache", "value");
        ForumCookieStore.deleteRecursive(a);
        assertFalse(new File(a).exists());
    }
}
