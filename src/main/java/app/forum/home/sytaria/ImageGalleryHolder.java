/*
 * Row holder for a horizontal strip of images, with the adapter and item holder that fill it. The
 * holder sets up a horizontal RecyclerView and adds spacing so the outer edges get a wider gap
 * than the gaps between images. The adapter keeps its own copy of a URL list and binds each
 * position by loading that URL into a SquaredImageHolder and resizing it. The imageAdapter field
 * starts null. SytariaAdapter's binding code creates it and attaches it once, then refills the
 * same adapter on later binds.
 */
package app.forum.home.sytaria;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.image.SquaredImageView;

import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryHolder extends RecyclerView.ViewHolder {

    public Context context;
    public RecyclerView recyclerView;
    public ImageStripAdapter imageAdapter;

    public ImageGalleryHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        // Nested scrolling off keeps the strip from passing scroll to the enclosing list. Fixed
        // size tells RecyclerView that its own size does not depend on the adapter contents.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Index -1 appends this decoration after any decorations already added.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first item gets the full dimen_10 on its left. Every other item gets half of
                // dimen_8 on each inner side, so two neighbours together leave one dimen_8 gap.
                // The last item gets dimen_10 on its right, so a single image gets dimen_10 on
                // both sides.
                if (position == 0) {
                    outRect.left = context.getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.left = context.getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }
                if (position == parent.getAdapter().getItemCount() - 1)   {
                    outRect.right = context.getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.right = context.getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }
            }
        }, -1);

    }

    public static class ImageStripAdapter extends RecyclerView.Adapter {

        public List<String> imageUrls;
        public LayoutInflater inflater;

        public ImageStripAdapter(Context context, List<String> imageUrls) {
            this.inflater = LayoutInflater.from(context);
            // The URLs are copied into a new list, so the binder's later clear and addAll change
            // only this adapter's list. A null argument gives an empty strip.
            this.imageUrls = new ArrayList<>();
            if (imageUrls != null) {
                this.imageUrls.addAll(imageUrls);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SquaredImageHolder(inflater.inflate(R.layout.layout_only_imageview, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SquaredImageHolder) {
                String image = imageUrls.get(position);
                // The width is applied again on every bind, as well as when the holder is created.
                ForumUtils.loadImageSimple(image, ((SquaredImageHolder) holder).image, 0);
                ((SquaredImageHolder) holder).applyImageSize(holder.itemView.getContext(), ((SquaredImageHolder) holder).image);
            }
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }
    }

    public static class SquaredImageHolder extends RecyclerView.ViewHolder {

        public SquaredImageView image;

        public SquaredImageHolder(View itemView) {
            super(itemView);
            image = (SquaredImageView) itemView.findViewById(R.id.squared_image);
            // Sizing at construction means the first layout already uses the computed width.
            applyImageSize(itemView.getContext(), image);
        }

        public final void applyImageSize(Context context, SquaredImageView image) {
            // The width is the screen width minus the horizontal margin dimension, divided by 4.8.
            // For example, 1080 px minus 48 px gives 1032 / 4.8 = 215 px. A negative difference
            // leaves the layout width as inflated.
            float totalHeight = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            if (totalHeight >= 0) {
                image.getLayoutParams().width = (int) (totalHeight / 4.8);
            }
        }
    }
}
