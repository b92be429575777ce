/*
 * Builds the view holders for an onboarding interest list and routes their taps to an
 * OnboardingClickListener. One constructor turns the item into a nested horizontal or vertical
 * list of interests. Another binds one of several layouts by numeric view type: interest tile,
 * search header, skip button or category title. Tile taps add or remove the holder's tag in a
 * selected-tags list that the caller owns and shares across tiles. applyFollowState then redraws a
 * tile's logo, either from drawable caches held statically on InterestFirstFragment or by tinting
 * its own drawables, and needs logoView and tag to be set first.
 */
package app.onboarding.interest;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.view.ForumCardView;

import app.endless.ThemeUtils;
import app.person.holder.FeedCardListener;
import app.util.ForumUtils;

import java.util.ArrayList;

/**
 * The holder's fields serve several layouts at once, and each constructor fills only the fields
 * its layout uses, so the rest stay null. For example, logoView is set only for view type 4098.
 */
public class InterestViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by the nested-list constructor; the view-type constructor stores its listener in
     * clickListener instead.
     */
    public OnboardingClickListener callback;
    public TextView categoryTitleView;
    public RecyclerView interestRecyclerView;
    public LinearLayoutManager layoutManager;
    public int layoutType;

    /**
     * Holder for a category "see more" link. The binder must assign tag before a tap; otherwise
     * the listener receives null.
     */
    public static class CategoryMoreViewHolder extends RecyclerView.ViewHolder {
        public OnboardingClickListener listener;
        public TextView seeMoreView;
        public InterestTagBean.InnerTag tag;

        public CategoryMoreViewHolder(View itemView, OnboardingClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.seeMoreView = (TextView) itemView.findViewById(R.id.category_seemore_tv);
            this.seeMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards getAdapterPosition() unchanged, which RecyclerView reports as
                    // NO_POSITION (-1) while the holder has no bound position.
                    CategoryMoreViewHolder.this.listener.onItemClick(OnboardingClickName.Category_see_more, CategoryMoreViewHolder.this.tag, CategoryMoreViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Holder for a nested interest list. It creates its own LinearLayoutManager, whose orientation
     * is fixed here from config and never changes after construction.
     */
    public InterestViewHolder(View itemView, final OnboardingClickListener listener) {
        super(itemView);
        this.callback = listener;
        this.interestRecyclerView = (RecyclerView) this.itemView.findViewById(R.id.rv_ob_interest_third);
        this.layoutManager = new LinearLayoutManager(this.itemView.getContext());
        // Vertical or horizontal, chosen by the same config flag that sizes ForumCardViewHolder
        // items.
        if (FunctionConfig.getFunctionConfig(this.itemView.getContext()).isOnboardingShowForumsVerical()) {
            this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        this.interestRecyclerView.setLayoutManager(this.layoutManager);
        // An index of -1 makes RecyclerView append the decoration after any already added. The
        // decoration receives this holder rather than a copy of its fields.
        this.interestRecyclerView.addItemDecoration(new InterestSpacingDecoration(this), -1);
        this.layoutType = 1;
        // getDimension returns pixels, so the card_shadow_size value is applied as an elevation in
        // pixels.
        itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
    }

    public ImageView logoView;
    public TextView titleView;
    public boolean following;
    public boolean checked;
    public View topView;
    public View topDivider;
    public View bottomDivider;
    public ImageView searchIcon;
    public InterestTagBean tag;
    public FeedCardListener extra;
    public OnboardingClickListener clickListener;
    public TextView summaryView;
    public TextView skipView;
    public ForumCardView forumCard;
    public TextView forumCategoryView;


    /**
     * View-type constructor. 4098 is an interest tile, 4096 the search header, 4105 the skip
     * button, and 4097, 4101 and 4104 share the category-title setup. Any other type binds no
     * views and sets only clickListener.
     */
    public InterestViewHolder(View itemView, int viewType, final OnboardingClickListener listener, final ArrayList<InterestTagBean> selectedTags) {
        super(itemView);
        this.clickListener = listener;
        if (viewType == 4098) {
            // interest tile: tapping the logo toggles the selection
            this.logoView = (ImageView) itemView.findViewById(R.id.iv_ob_interest_logo);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_ob_interest_title);
            this.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive while the holder has no adapter position (a negative value)
                    // are ignored, so the listener never gets a position of -1 from a tile.
                    int position = InterestViewHolder.this.getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    // Membership is tested with the tag's equals. following flips in both
                    // branches, so it mirrors membership only if it started in step. For example,
                    // an absent tag with following false is added, and following becomes true.
                    if (!selectedTags.contains(InterestViewHolder.this.tag)) {
                        InterestViewHolder.this.following = !InterestViewHolder.this.following;
                        selectedTags.add(InterestViewHolder.this.tag);
                    } else {
                        InterestViewHolder.this.following = !InterestViewHolder.this.following;
                        selectedTags.remove(InterestViewHolder.this.tag);
                    }
                    // The listener is called after the shared list is updated, so it already sees
                    // the new selection.
                    if (listener != null) {
                        listener.onItemClick(OnboardingClickName.Interest_Follow_Btn_Click, InterestViewHolder.this.tag, position);
                    }
                }
            });
        } else if (viewType == 4096) {
            // search header
            this.topView = itemView.findViewById(R.id.top_view);
            this.topDivider = itemView.findViewById(R.id.top_divider);
            this.bottomDivider = itemView.findViewById(R.id.bottom_divider);
            // The search header shows the top view and top divider and hides the bottom divider.
            this.topView.setVisibility(View.VISIBLE);
            this.topDivider.setVisibility(View.VISIBLE);
            this.bottomDivider.setVisibility(View.GONE);
            this.searchIcon = (ImageView) itemView.findViewById(R.id.search_magnifying_glass);
            this.searchIcon.setImageResource(ThemeUtils.pickResByTheme(MelvodexApp.appContext.getApplicationContext(), R.drawable.icon_ssearch, R.drawable.icon_ssearch));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The header carries no tag, so the listener gets null and position 0.
                        listener.onItemClick(OnboardingClickName.Interest_Search_Click, null, 0);
                    }
                }
            });
        } else if (viewType == 4105) {
            // skip button
            this.skipView = (TextView) itemView.findViewById(R.id.skip_tv);
            this.skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the tile and search handlers, this one calls the listener without a
                    // null check.
                    listener.onItemClick(OnboardingClickName.Skip_Click, null, 0);
                }
            });
        } else if (viewType == 4097 || viewType == 4101 || viewType == 4104) {
            // category title: smaller top margin when the skip button is shown
            this.categoryTitleView = (TextView) itemView.findViewById(R.id.ob_category_title);
            // The margin is changed on the existing params object in place, without a
            // setLayoutParams call.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) this.categoryTitleView.getLayoutParams();
            if (!FunctionConfig.getFunctionConfig(itemView.getContext()).isOnboardingShowSkip()) {
                linearLayoutParams.topMargin = ForumUtils.dpToPx(itemView.getContext(), 20.0f);
            } else {
                linearLayoutParams.topMargin = ForumUtils.dpToPx(itemView.getContext(), 10.0f);
            }
        }
    }

    /**
     * Delegates to the nested-list constructor, so everything set there applies, then keeps the
     * FeedCardListener in extra.
     */
    public InterestViewHolder(View itemView, OnboardingClickListener listener, FeedCardListener extra) {
        this(itemView, listener);
        this.extra = extra;
    }

    /**
     * Holder for a forum card in the nested list. itemView must already carry
     * RecyclerView.LayoutParams, meaning it was inflated with the RecyclerView as parent;
     * otherwise the casts below fail.
     */
    public static class ForumCardViewHolder extends RecyclerView.ViewHolder {
        public ForumCardView forumCard;
        public OnboardingClickListener listener;
        public String title;

        public ForumCardViewHolder(View itemView, OnboardingClickListener listener, String title) {
            super(itemView);
            this.listener = listener;
            // A null title is stored as an empty string, so title is never null after
            // construction.
            if (title == null) {
                title = "";
            }
            this.title = title;
            if (FunctionConfig.getFunctionConfig(itemView.getContext()).isOnboardingShowForumsVerical()) {
                RecyclerView.LayoutParams forumLayout = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // In vertical mode each card fills the row with 8dp side and bottom margins;
                // horizontal cards keep their width and get only a 6dp right gap.
                forumLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                forumLayout.rightMargin = ForumUtils.dpToPx(itemView.getContext(), 8.0f);
                forumLayout.leftMargin = ForumUtils.dpToPx(itemView.getContext(), 8.0f);
                forumLayout.bottomMargin = ForumUtils.dpToPx(itemView.getContext(), 8.0f);
                itemView.setLayoutParams(forumLayout);
                // Returning early keeps the horizontal 6dp rule below from overwriting the
                // vertical margins.
                return;
            }
            RecyclerView.LayoutParams forumLayout = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            forumLayout.rightMargin = ForumUtils.dpToPx(itemView.getContext(), 6.0f);
            itemView.setLayoutParams(forumLayout);
        }
    }

    // Uses cached drawables when available, otherwise tints the logo's own background and icon.
    public void applyFollowState(boolean followState) {
        if (followState) {
            // The selected branch checks only that each cache map exists, not that it holds this
            // key. The unselected branch below also requires containsKey before it uses a cached
            // drawable.
            if (InterestFirstFragment.selectedBackgrounds != null) {
                this.logoView.setBackground(InterestFirstFragment.selectedBackgrounds.get("" + this.tag.getFirstId()));
            } else {
                // The current background must be a GradientDrawable for this cast to work.
                // mutate() gives this view its own drawable state, so the fill and stroke colors
                // do not spread to other views that share the resource.
                GradientDrawable drawable = (GradientDrawable) this.logoView.getBackground().mutate();
                // getColor must return a string that Color.parseColor accepts, such as "#RRGGBB".
                // Any other value makes it throw IllegalArgumentException.
                drawable.setColor(Color.parseColor(this.tag.getColor()));
                drawable.setStroke(ForumUtils.dpToPx(this.itemView.getContext(), 0.5f), Color.parseColor(this.tag.getColor()));
                this.logoView.setBackground(drawable);
            }
            if (InterestFirstFragment.selectedIcons != null) {
                this.logoView.setImageDrawable(InterestFirstFragment.selectedIcons.get("" + this.tag.getFirstId()));
                return;
            }
            // VectorDrawableCompat.create returns null when the id does not resolve to a vector
            // drawable, and the mutate call on the next line needs a non-null icon.
            VectorDrawableCompat icon = VectorDrawableCompat.create(this.itemView.getResources(), this.tag.getDrawableResId(), this.itemView.getContext().getTheme());
            icon.mutate().setTint(this.itemView.getResources().getColor(R.color.all_white));
            // The icon is mutated before being tinted so its tint is not shared with other
            // drawables created from the same resource.
            this.logoView.setImageDrawable(icon.mutate());
            return;
        }
        // The fallback applies when the cache is missing or lacks this tag's key. It draws a white
        // fill with a 0.5dp stroke in background_gray_f0.
        if (InterestFirstFragment.unselectedBackgrounds == null || !InterestFirstFragment.unselectedBackgrounds.containsKey("" + this.tag.getFirstId())) {
            GradientDrawable drawable = (GradientDrawable) this.logoView.getBackground().mutate();
            drawable.setColor(this.itemView.getResources().getColor(R.color.all_white));
            drawable.setStroke(ForumUtils.dpToPx(this.itemView.getContext(), 0.5f), this.itemView.getResources().getColor(R.color.background_gray_f0));
            this.logoView.setBackground(drawable);
        } else {
            this.logoView.setBackground(InterestFirstFragment.unselectedBackgrounds.get("" + this.tag.getFirstId()));
        }
        if (InterestFirstFragment.unselectedIcons != null && InterestFirstFragment.unselectedIcons.containsKey("" + this.tag.getFirstId())) {
            this.logoView.setImageDrawable(InterestFirstFragment.unselectedIcons.get("" + this.tag.getFirstId()));
            return;
        }
        // Used when no cached unselected icon exists for this key. It is built like the selected
        // icon but tinted with the tag's parsed color instead of white.
        VectorDrawableCompat icon = VectorDrawableCompat.create(this.itemView.getResources(), this.tag.getDrawableResId(), this.itemView.getContext().getTheme());
        icon.mutate().setTint(Color.parseColor(this.tag.getColor()));
        this.logoView.setImageDrawable(icon.mutate());
    }
}
