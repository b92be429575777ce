/*
 * Computes the width and height of one gallery card cell from the sorted screen size, and scales a
 * pixel length by an image's aspect ratio.
 */
package app.forum.topic.ui;

import android.app.Activity;

import com.boiseriders.R;

import app.util.ForumUtils;

public class GalleryCardSize {
    public int width = 0;
    public int height = 0;

    public GalleryCardSize(Activity context) {
        int[] size = ForumUtils.getSortedScreenSize(context);
        // Two start paddings and one column spacing are removed, then the rest is halved. For
        // example, a size of 1080 with padding 32 and spacing 16 gives (1080 - 64 - 16) / 2 = 500.
        this.width = (size[0] - context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_padding_start)*2
                - context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_column_spacing))/2;
        this.height = (size[1] - context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_padding_start)*2
                - context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_column_spacing))/2;
    }

    public final int scaleByRatio(int px, int imageWidth, int imageHeight) {
        // A zero or negative image dimension returns px unchanged. Otherwise px is multiplied by
        // height / width, so 500 for an 800x600 image gives 375.
        if (imageWidth <= 0 || imageHeight <= 0) return px;
        return (int) ((1.0f * imageHeight / imageWidth) * px);
    }
}
