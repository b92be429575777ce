/*
 * Bundles the application context, the forum and the gallery item widths that HomeFeedCallback
 * needs to build feed sections.
 */
package app.feed.query;

import android.content.Context;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.melvodex.base.model.MelvodexForum;

public class ForumSytariaSource {
    public Context appContext;
    public MelvodexForum forum;
    public int landscapeWidth;
    public int portraitWidth;

    public ForumSytariaSource(Context context, MelvodexForum melvodexForum) {
        appContext = context.getApplicationContext();
        // Index 0 is the portrait width and index 1 is the landscape width. The original context
        // is passed here, not the application context.
        int[] viewerWidths = FeedGalleryVM.getGalleryItemViewPortraitAndLandscapeWidths(context);
        portraitWidth = viewerWidths[0];
        landscapeWidth = viewerWidths[1];
        forum = melvodexForum;
    }
}
