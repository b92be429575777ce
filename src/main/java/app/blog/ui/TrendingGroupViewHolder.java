/*
 * Shows a titled horizontal carousel of blog cards as one row of an outer list, with snapping and
 * edge spacing. bind stores the items. For more than two items, TrendingAdapter reports
 * Integer.MAX_VALUE cards so the carousel scrolls endlessly, and it maps each position back to an
 * item with wrapPosition. Each card holder gets a BlogCardClickListener that uses the same mapping
 * to open the tapped blog. Theme colours and placeholder images are worked out once in the
 * constructor and read by both inner classes.
 */
package app.blog.ui;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.bean.BlogListItem;

import app.core.DeviceUtils;
import app.core.StringUtils;
import app.util.ForumUtils;

import java.util.ArrayList;

public class TrendingGroupViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView trendingList;
    public TextView titleView;
    public View divider, bottomDivider;
    public ArrayList<BlogListItem> items;
    public ImageView moreIcon;
    public TrendingAdapter adapter;
    public boolean isLightTheme;
    public int backgroundColor;
    public int iconPlaceholder;
    public int defaultImage;

    public TrendingGroupViewHolder(View itemView) {
        super(itemView);
        // The top margin is set only when the view already has margin layout params; otherwise the
        // default spacing is kept.
        if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.topMargin = ForumUtils.dpToPx(itemView.getContext(), 12.0f);
        }
        trendingList = itemView.findViewById(R.id.google_trending_group_recyclerview);
        divider = itemView.findViewById(R.id.top_divider);
        divider.setVisibility(View.VISIBLE);
        if (DeviceUtils.isLightTheme(itemView.getContext())) {
            divider.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.background_gray_l));
        } else {
            divider.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.dark_bg_color));
        }
        titleView = itemView.findViewById(R.id.google_trending_group_title);
        titleView.setVisibility(View.VISIBLE);

        titleView.setText(itemView.getContext().getResources().getString(R.string.upper_related_discussions));
        titleView.setPadding(0, ForumUtils.dpToPx(itemView.getContext(), 12.0f), 0, 0);
        moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        bottomDivider = itemView.findViewById(R.id.google_trending_group_divider);
        bottomDivider.setVisibility(View.VISIBLE);

        // A non-reversed horizontal layout places position 0 at the left edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
        trendingList.setLayoutManager(linearLayoutManager);
        trendingList.setLayoutManager(linearLayoutManager);

        // After a scroll or fling, the card nearest the centre snaps into place.
        SnapHelper snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
        snapHelper.attachToRecyclerView(trendingList);
        trendingList.setOnFlingListener(snapHelper);

        // The first card gets dimen_10 on its left and the last gets dimen_10 on its right. Every
        // other side gets half of dimen_8, so two neighbouring cards are one full dimen_8 apart.
        trendingList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.left = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                } else {
                    outRect.right = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2;
                }
            }
        }, -1);

        // These theme-dependent values must be set before any card holder is created, because
        // TrendingCardViewHolder and TrendingAdapter read them.
        isLightTheme = DeviceUtils.isLightTheme(itemView.getContext());
        moreIcon.setVisibility(View.VISIBLE);
        iconPlaceholder = isLightTheme ? R.drawable.melvodex_icon_gray : R.drawable.melvodex_icon_gray_dark;
        backgroundColor = itemView.getContext().getResources().getColor(isLightTheme ? R.color.background_white_l : R.color.color_383b3e);
        defaultImage = isLightTheme ? R.drawable.trending_def_image : R.drawable.trending_def_image_dark;
    }

    /**
     * Shows the given cards. On the first bind of a list that wraps, it starts in the middle of
     * the endless range so it can be scrolled both ways.
     */
    public void bind(ArrayList<BlogListItem> blogs, boolean firstBind) {
        items = blogs == null ? new ArrayList<BlogListItem>() : blogs;
        // The adapter reads the items field directly, so a later bind only needs a refresh to show
        // the new list.
        if (adapter == null) {
            adapter = new TrendingAdapter();
            trendingList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // With 5 items, middle is 1073741823, and 1073741823 % 5 is 3. The start is 1073741820,
        // which maps to item 0. Lists of two or fewer do not wrap, so they start at 0.
        if (firstBind && items.size() > 2) {
            int middle = Integer.MAX_VALUE / 2;
            trendingList.scrollToPosition(middle - middle % items.size());
        }
    }

    /**
     * Maps a carousel position onto the item list. With 3 items, position 1073741821 gives index
     * 1. For two or fewer items the positions are already in range, so the modulo changes nothing.
     * An empty or null list gives 0.
     */
    public static int wrapPosition(TrendingGroupViewHolder holder, int position) {
        if (ForumUtils.isCollectionEmpty(holder.items)) return 0;
        return position % holder.items.size();
    }

    public class TrendingAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Two or fewer items give their exact count and no wrapping. More than two give
            // Integer.MAX_VALUE, so the carousel seems endless.
            return items.size() <= 2 ? items.size() : Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TrendingCardViewHolder cardViewHolder = (TrendingCardViewHolder) holder;
            BlogListItem item = items.get(wrapPosition(TrendingGroupViewHolder.this, position));
            cardViewHolder.forumName.setText(item.getForumName());
            cardViewHolder.blogTitle.setText(item.getBlogTitle());
            ForumUtils.loadImage(item.getForumLogo(), cardViewHolder.forumIcon, iconPlaceholder);
            ForumUtils.loadImage(item.getPreviewImage(), cardViewHolder.previewImage, defaultImage);
            cardViewHolder.keywordView.setText(item.getKeyword());
            // The trending icon and keyword show only when the keyword is non-empty. The icon
            // comes from the theme resource chosen in the holder's constructor.
            if (StringUtils.isNotEmpty(item.getKeyword())) {
                cardViewHolder.trendingIcon.setVisibility(View.VISIBLE);
                cardViewHolder.keywordView.setVisibility(View.VISIBLE);
                cardViewHolder.keywordView.setText(item.getKeyword());
                ForumUtils.loadResourceImage(cardViewHolder.itemView.getContext(), cardViewHolder.trendingIconRes, 0, cardViewHolder.trendingIcon);
            } else {
                cardViewHolder.trendingIcon.setVisibility(View.GONE);
                cardViewHolder.keywordView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TrendingCardViewHolder(LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_trending_card, parent, false));
        }
    }

    /**
     * Holds one card's views and applies the theme's background and text colours.
     */
    public class TrendingCardViewHolder extends RecyclerView.ViewHolder {

        public ImageView forumIcon, trendingIcon;
        public TextView forumName, blogTitle, keywordView;
        public ImageView previewImage;
        @DrawableRes
        public int trendingIconRes;


        public TrendingCardViewHolder(View itemView) {
            super(itemView);
            CardView cardView = (CardView) itemView;
            cardView.setCardBackgroundColor(backgroundColor);
            forumIcon = itemView.findViewById(R.id.forum_icon);
            forumName = itemView.findViewById(R.id.forum_name);
            previewImage = itemView.findViewById(com.facebook.R.id.image);
            blogTitle = itemView.findViewById(com.facebook.R.id.title);
            keywordView = itemView.findViewById(R.id.tag);
            trendingIcon = itemView.findViewById(R.id.trending_icon);
            if (isLightTheme) {
                trendingIconRes = R.drawable.cardview_trendingicon;
                forumName.setTextColor(MelvodexApp.instance.getApplicationContext().getResources().getColor(R.color.text_black));
                blogTitle.setTextColor(MelvodexApp.instance.getApplicationContext().getResources().getColor(R.color.text_black));
            } else {
                trendingIconRes = R.drawable.cardview_trendingicon_dark;
                forumName.setTextColor(MelvodexApp.instance.getApplicationContext().getResources().getColor(R.color.text_white));
                blogTitle.setTextColor(MelvodexApp.instance.getApplicationContext().getResources().getColor(R.color.text_white));
            }

            // The listener keeps this holder and the outer row, so on a tap it can take the
            // current adapter position and wrap it onto the row's items.
            itemView.setOnClickListener(new BlogCardClickListener(this, TrendingGroupViewHolder.this, itemView));
        }
    }
}
