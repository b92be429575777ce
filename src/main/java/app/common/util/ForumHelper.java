/*
 * Walks the list once and reports an impression for each ForumAdManager that is loaded and holds
 * an ad. Nothing is remembered, so calling again with the same items reports them again.
 */
package app.common.util;

import android.content.Context;

import app.ads.display.ForumAdManager;

import java.util.List;

/**
 * Reports the impression of each loaded in-list ad that is on screen; other items are skipped.
 */
public class ForumHelper {

    public static void trackVisiblePosts(Context context, List<?> visibleItems) {
        for (Object item : visibleItems) {
            if (item instanceof ForumAdManager) {
                ForumAdManager manager = (ForumAdManager) item;
                if (manager.loaded && manager.ad != null) {
                    manager.reportImpression(manager.ad);
                }
            }
        }
    }
}
