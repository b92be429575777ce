/*
 * Builds gallery item models from the JSON array of a forum feed and sizes each item for both
 * orientations. getGalleryItemViewPortraitAndLandscapeWidths derives the two column widths from
 * the screen's sides. The caller passes those widths to optFeedGalleryVMListInForumFeed, which
 * scales each item's height from the picture's own size. Fields are set once during parsing and
 * then read through the getters.
 */
package com.syledor.tapatalkpro.directory.feed.view.vm;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of a forum feed's gallery section, with the item's size in portrait and landscape
 * (the height follows the picture's aspect ratio when the server gives one, else square).
 */
public class FeedGalleryVM {

    public String imageUrl;
    public String title;
    public String topicId;
    public int forumId;
    public int portraitWidth;
    public int portraitHeight;
    public int landscapeWidth;
    public int landscapeHeight;

    /** Item widths: two pictures across the short side of the screen, three across the long side. */
    public static int[] getGalleryItemViewPortraitAndLandscapeWidths(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The sides are taken by length, not by the current orientation, so the widths come out
        // the same whichever way the device is held; 1080x1920 gives 540 and 640.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return new int[]{shortSide / 2, longSide / 3};
    }

    /** The gallery items of a forum feed response; items without an image are skipped. */
    public static List<FeedGalleryVM> optFeedGalleryVMListInForumFeed(JSONArray array, int portraitWidth, int landscapeWidth, int forumId) {
        List<FeedGalleryVM> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            // image is preferred, then url, and an item with neither is skipped.
            String url = json.optString("image", json.optString("url", ""));
            if (url.isEmpty()) {
                continue;
            }
            FeedGalleryVM vm = new FeedGalleryVM();
            vm.imageUrl = url;
            vm.title = json.optString("title", "");
            // tid is preferred over topic_id; with neither, the id is empty.
            vm.topicId = json.optString("tid", json.optString("topic_id", ""));
            vm.forumId = forumId;
            int width = json.optInt("width", 0);
            int height = json.optInt("height", 0);
            vm.portraitWidth = portraitWidth;
            vm.landscapeWidth = landscapeWidth;
            // The height keeps the picture's aspect ratio with integer math, multiplying before
            // dividing: width 540 for an 800x600 picture gives 540*600/800 = 405. A missing or
            // zero size makes the item square.
            vm.portraitHeight = width > 0 && height > 0 ? portraitWidth * height / width : portraitWidth;
            vm.landscapeHeight = width > 0 && height > 0 ? landscapeWidth * height / width : landscapeWidth;
            list.add(vm);
        }
        return list;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }
}
