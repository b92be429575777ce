/*
 * Recycler adapter for the media search grid. ForumItemInfo items get view type 1 and are shown as
 * TKImageView cells, sized from the item and loaded with a placeholder that matches the theme.
 * Every other item type is created and bound by BaseItemAdapter. Clicks report the adapter
 * position to the given ItemClickListener.
 */
package app.forum.topic.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.imageloader.TKImageView;

import app.core.DeviceUtils;
import app.endless.ItemClickListener;
import app.feed.card.BaseItemAdapter;
import app.util.ForumUtils;

public class MediaGridAdapter extends BaseItemAdapter {

    /**
     * Read once from the activity's theme and used to choose the placeholder drawable.
     */
    public boolean isLightTheme;
    public ItemClickListener clickListener;
    /**
     * Public so the owner can switch which pair of item values sizes each cell; it starts true.
     */
    public boolean isPortrait = true;

    public MediaGridAdapter(Activity activity, ItemClickListener clickListener) {
        super(activity, null);
        this.clickListener = clickListener;
        this.isLightTheme = DeviceUtils.isLightTheme(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        // This type check and the ImageViewHolder check in onBindViewHolder must agree, since
        // binding casts the item to ForumItemInfo.
        return item instanceof ForumItemInfo ? 1 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ForumItemInfo itemInfo = (ForumItemInfo) getItems().get(position);
            ((ImageViewHolder)holder).bind(itemInfo, isLightTheme, isPortrait);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return 1 == viewType ? new ImageViewHolder(new TKImageView(activity), clickListener)
                : super.onCreateViewHolder(vg, viewType);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public TKImageView imageView;

        public ImageViewHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);
            imageView = (TKImageView) itemView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // getAdapterPosition is -1 while the holder has no adapter position, so such clicks
            // are dropped.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (-1 == position) return;
                clickListener.onItemClick(v, position);
            });
        }

        /**
         * In portrait the cell is getType wide and getIconResId tall, otherwise getPosition by
         * getCount. Params are created when absent and rewritten only when the laid-out size
         * differs, avoiding a layout request on every bind.
         */
        void bind(ForumItemInfo itemInfo, boolean isLightTheme, boolean isPortrait) {
            int width = isPortrait ? itemInfo.getType() : itemInfo.getPosition();
            int height = isPortrait ? itemInfo.getIconResId() : itemInfo.getCount();
            if (imageView.getLayoutParams() == null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
                imageView.setLayoutParams(lp);
            } else if (imageView.getWidth() != width || imageView.getHeight() != height) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                imageView.setLayoutParams(lp);
            }
            // getName is passed as the image to load.
            ForumUtils.loadImageSimple(itemInfo.getName(), imageView, isLightTheme ? R.drawable.topic_img_placeholder_light : R.drawable.topic_img_placeholder_dark);
        }
    }
}
