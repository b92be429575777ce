/*
 * Drives the list for each onboarding step. One flat item list mixes string markers (loading,
 * header, skip, empty states, section headings) with interest tags, forum groups, forums or search
 * strings. Each row's view type comes from its marker or from fragmentType. onCreateViewHolder
 * maps each type to a layout and holder, and onBindViewHolder fills it. Binding shares
 * interestTags, selectedSecondTags and favoriteForums with the listeners and nested adapters it
 * creates. Forum groups are shown through a nested ForumListAdapter, rebuilt on each bind, whose
 * cards take their follow state from a given list or from ForumManager's cache.
 */
package app.onboarding.interest;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.boiseriders.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;

import app.util.ForumUtils;
import app.util.ForumManager;
import app.feed.helper.FeedHelper;
import app.feed.card.BaseItemAdapter;
import app.feed.card.FeedMessageViewHolder;
import app.person.holder.FeedCardListener;
import app.person.holder.PlaceholderViewHolder;
import app.person.holder.SearchViewHolder;
import app.endless.AdHelper;
import app.endless.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OnboardingAdapter extends BaseItemAdapter {

    /**
     * Receives the clicks reported by the holders and listeners this adapter creates. It may be
     * null; the 4106 row checks for that at click time.
     */
    public OnboardingClickListener clickListener;
    /**
     * Passed only to holders of type 4109.
     */
    public FeedCardListener categoryListener;
    /**
     * Passed only to the SearchViewHolder of type 4102 rows.
     */
    public ItemClickListener searchListener;
    /**
     * A 4098 row shows as followed when this list contains its tag. 4109 rows take their selected
     * tag from this list's first entry.
     */
    public ArrayList<InterestTagBean> interestTags;
    /**
     * Handed by reference to each TagClickListener, which adds and removes entries, so a rebind
     * shows the latest selection.
     */
    public ArrayList<InterestTagBean.InnerTag> selectedSecondTags;
    /**
     * Decides the row type of every item that is not one of the fixed string markers; see
     * getItemViewType.
     */
    public String fragmentType;
    /**
     * 4103 rows need this to be non-null. 4100 rows use an empty list in its place when it is
     * null.
     */
    public ArrayList<MelvodexForum> favoriteForums;
    /**
     * When true, any item not matched by an earlier rule in getItemViewType becomes the no-data
     * row (1002).
     */
    public boolean showNoData = false;


    /**
     * Both tag lists start empty. fragmentType and favoriteForums stay null until set from
     * outside.
     */
    public OnboardingAdapter(Activity context, OnboardingClickListener clickListener) {
        super(context, null);
        this.clickListener = clickListener;
        interestTags = new ArrayList<>();
        selectedSecondTags = new ArrayList<>();
    }

    // Drops every string placeholder except the loading marker.
    public void removeNonLoadingPlaceholders() {
        // The list is rebuilt rather than edited during iteration. Example: ["header",
        // "type_loading", tag, "skip"] becomes ["type_loading", tag]. Non-string items keep their
        // order.
        ArrayList<Object> newItems = new ArrayList<>();
        for (Object item : getItems()) {
            if ((item instanceof String) && !"type_loading".equals(item)) {
                continue;
            }
            newItems.add(item);
        }
        getItems().clear();
        getItems().addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void addMelvodexLoading() {
        // Replaces the whole list rather than appending: every existing row is dropped, so the
        // loading row is the only item.
        getItems().clear();
        getItems().add("type_loading");
        notifyDataSetChanged();
    }

    @Override
    public void removeMelvodexLoading() {
        // Only the first "type_loading" entry is removed. No refresh is issued when none is
        // present.
        if (getItems().contains("type_loading")) {
            getItems().remove("type_loading");
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rules are tried in order, and the first match wins. Fixed string markers come first.
        // Example: with fragmentType "third_fragment_data", the items
        // ["middle_for_third_fragment", group] give 4104 and then 4100.
        Object item = getItems().get(position);
        if ("type_loading".equals(item)) {
            return 4108;
        } else if ("skip".equals(item)) {
            return 4105;
        } else if ("header".equals(item)) {
            return 4096;
        } else if ("middle".equals(item)) {
            return 4097;
        } else if ("no_data".equals(item)) {
            return 1002;
        }  else if ("no_data_input".equals(item)) {
            return 4107;
        } else if ("no_data_net_error".equals(item)) {
            return 4106;
        } else if ("middle_for_second_fragment".equals(item)) {
            return 4101;
        } else if ("middle_for_third_fragment".equals(item)) {
            return 4104;
        } else if ("second_fragment_data".equals(fragmentType)) {
            return 4099;
        } else if ("third_fragment_data".equals(fragmentType)) {
            return 4100;
        } else if ("category_only_data".equals(fragmentType)) {
            return 4109;
        }  else if (item instanceof String) {
            return 4102;
        } else if ("forum_search_data".equals(fragmentType)) {
            return 4103;
        } else if (item instanceof InterestTagBean) {
            return 4098;
        } else if (showNoData) {
            return 1002;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is recomputed for each test. Each branch casts the holder without
        // checking, so types must match the holders built in onCreateViewHolder. Types 4096, 4097,
        // 4105 and 4108 have no branch and get no binding here.
        Object item = getItems().get(position);
        if (getItemViewType(position) == 1002) {
            FeedMessageViewHolder messageHolder = (FeedMessageViewHolder) holder;
            messageHolder.icon.setImageResource(R.drawable.empty_topic);
            messageHolder.text.setText(R.string.ob_find_group_fail);
        }  else if (getItemViewType(position) == 4106) {
            FeedMessageViewHolder messageHolder = (FeedMessageViewHolder) holder;
            messageHolder.icon.setImageResource(R.drawable.empty_topic);
            messageHolder.text.setText(R.string.ob_choose_tag_nodata);
            // Tapping the network-error row reports a network no-data click with a null payload
            // and position 0. clickListener is read when the tap happens, not at bind time.
            messageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onItemClick(OnboardingClickName.Interest_NetWork_No_data_Click, null, 0);
                    }
                }
            });
        } else if (getItemViewType(position) == 4107) {
            FeedMessageViewHolder messageHolder = (FeedMessageViewHolder) holder;
            messageHolder.icon.setImageResource(R.drawable.empty_topic);
            messageHolder.text.setText(R.string.nodata_input);
        } else if (getItemViewType(position) == 4101) {
            // This row shares its layout with 4097 and 4104. Here only the subtitle text and an
            // 8dp bottom padding are set.
            InterestViewHolder interestHolder = (InterestViewHolder) holder;
            TextView categoryTitle = (TextView) interestHolder.itemView.findViewById(R.id.ob_category_subtitle);
            categoryTitle.setText(interestHolder.itemView.getContext().getString(R.string.tell_us_more));
            interestHolder.itemView.setPadding(0,0,0,ForumUtils.dpToPx(interestHolder.itemView.getContext(),8));
        }  else if (getItemViewType(position) == 4104) {
            // On the shared middle layout, this row sets a white background, title and subtitle,
            // 12dp side and 8dp bottom subtitle padding, 8dp row padding, and card elevation.
            InterestViewHolder interestHolder = (InterestViewHolder) holder;
            interestHolder.itemView.setBackgroundColor(interestHolder.itemView.getResources().getColor(R.color.all_white));
            interestHolder.categoryTitleView.setText(interestHolder.itemView.getContext().getString(R.string.ob_forum_list_title));
            TextView categoryTitle = (TextView) interestHolder.itemView.findViewById(R.id.ob_category_subtitle);
            categoryTitle.setPadding(ForumUtils.dpToPx(interestHolder.itemView.getContext(),12), 0, ForumUtils.dpToPx(interestHolder.itemView.getContext(),12), ForumUtils.dpToPx(interestHolder.itemView.getContext(),8));
            categoryTitle.setText(interestHolder.itemView.getContext().getString(R.string.select_forum_title));
            interestHolder.itemView.setPadding(0,0,0,ForumUtils.dpToPx(interestHolder.itemView.getContext(),8));
            interestHolder.itemView.setElevation(interestHolder.itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        } else  if (getItemViewType(position) == 4098) {
            final InterestViewHolder interestHolder = (InterestViewHolder)holder;
            InterestTagBean tag = (InterestTagBean) item;
            final ArrayList<InterestTagBean> tags = interestTags;
            interestHolder.tag = tag;
            // contains relies on InterestTagBean equality. Both branches are written so a recycled
            // holder never keeps the follow state of its previous tag.
            if (tags.contains(tag)) {
                interestHolder.applyFollowState(true);
            }else {
                interestHolder.applyFollowState(false);
            }
            interestHolder.titleView.setText(tag.getFirstTag());
            interestHolder.logoView.setElevation(interestHolder.itemView.getContext().getResources().getDimension(R.dimen.circle_shadow_size));
        } else if (getItemViewType(position) == 4099) {
            final SecondTitleViewHolder titleHolder = (SecondTitleViewHolder) holder;
            final InterestTagBean tag = (InterestTagBean) item;
            final ArrayList<InterestTagBean.InnerTag> selectedSecondTags = this.selectedSecondTags;
            // Color.parseColor throws IllegalArgumentException when the tag's color string is not
            // in a format it accepts. The same color fills the icon circle and selected chips.
            GradientDrawable drawable = (GradientDrawable)titleHolder.icon.getBackground();
            drawable.setStroke(1, Color.parseColor(tag.getColor()));
            drawable.setColor(Color.parseColor(tag.getColor()));
            titleHolder.icon.setBackground(drawable);
            // The tag's vector icon is tinted white to stand out on the colored circle.
            VectorDrawableCompat vectorDrawableHelper = VectorDrawableCompat.create(titleHolder.itemView.getResources(), tag.getDrawableResId(), titleHolder.itemView.getContext().getTheme());
            vectorDrawableHelper.mutate().setTint(titleHolder.itemView.getResources().getColor(R.color.all_white));
            titleHolder.icon.setImageDrawable(vectorDrawableHelper.mutate());
            titleHolder.title.setText(tag.getFirstTag());
            titleHolder.tagContainer.setFlexDirection(FlexDirection.ROW);
            // Chips are rebuilt on every bind. Clearing first stops a recycled holder from piling
            // up chips of earlier tags.
            titleHolder.tagContainer.removeAllViews();
            List<InterestTagBean.InnerTag> innerTags = tag.getSecondTag();
            if (tag.getSecondTag().size() != 0) {
                for (final InterestTagBean.InnerTag tagName : innerTags) {
                    final TextView tagView = new TextView(titleHolder.itemView.getContext());
                    tagView.setBackgroundResource(R.drawable.ob_text_view_border);
                    // Selected chips get the tag's color with white text; others get a white fill
                    // with black text. TagClickListener applies the same pairs when a chip is
                    // toggled.
                    if (selectedSecondTags.contains(tagName)) {
                        ((GradientDrawable)tagView.getBackground()).setColor(Color.parseColor(tag.getColor()));
                    }else {
                        ((GradientDrawable)tagView.getBackground()).setColor(titleHolder.itemView.getResources().getColor(R.color.all_white));
                    }
                    // Each chip is 44dp tall, wraps its text with at least 88dp of width, and has
                    // margins of 1, 7, 10 and 5 dp (left, top, right, bottom).
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, ForumUtils.dpToPx(titleHolder.itemView.getContext(), 44));
                    layoutParams.setMargins(ForumUtils.dpToPx(titleHolder.itemView.getContext(), 1), ForumUtils.dpToPx(titleHolder.itemView.getContext(), 7), ForumUtils.dpToPx(titleHolder.itemView.getContext(), 10), ForumUtils.dpToPx(titleHolder.itemView.getContext(), 5));
                    tagView.setLayoutParams(layoutParams);
                    tagView.getPaint().setFakeBoldText(true);
                    tagView.setGravity(Gravity.CENTER);
                    tagView.setMinWidth(FeedHelper.dpToPx(titleHolder.itemView.getContext(), 88));
                    tagView.setTextSize(15);
                    if (!selectedSecondTags.contains(tagName)) {
                        tagView.setTextColor(titleHolder.itemView.getContext().getResources().getColor(R.color.text_black));
                    }else {
                        tagView.setTextColor(titleHolder.itemView.getContext().getResources().getColor(R.color.all_white));
                    }
                    tagView.setText(tagName.getSecondTagName());
                    tagView.setElevation(tagView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
                    // The listener receives the adapter's own selectedSecondTags list, so its
                    // changes persist across rebinds.
                    tagView.setOnClickListener(new TagClickListener(titleHolder, selectedSecondTags, tagName,tagView,tag));
                    titleHolder.tagContainer.addView(tagView);
                }
            }

        } else if (getItemViewType(position) == 4100) {
            final InterestViewHolder interestHolder = (InterestViewHolder) holder;
            final ArrayList<InterestTagBean> tags = interestTags;
            InterestFragment.ForumGroup category = (InterestFragment.ForumGroup) item;
            ArrayList<MelvodexForum> favoriteForums = this.favoriteForums;
            // Nothing is bound for a group whose forums list is null. Every forum is first cleared
            // to not-favorite; the nested adapter then marks those found in favoriteForums as it
            // binds each card.
            if (category.forums != null) {
                if (favoriteForums == null) {
                    // This substitute is local only; the field stays null.
                    favoriteForums = new ArrayList<>();
                }
                for (MelvodexForum forum : category.forums) {
                    forum.setFavorite(false);
                }
                // A fresh nested adapter is attached on every bind. Its "type_from_onboarding"
                // source makes its cards read their follow state from favoriteForums.
                ForumListAdapter forumAdapter = new ForumListAdapter((Activity) interestHolder.itemView.getContext(), interestHolder.callback, favoriteForums, "type_from_onboarding");
                interestHolder.interestRecyclerView.setAdapter(forumAdapter);
                interestHolder.forumCategoryView = (TextView) interestHolder.itemView.findViewById(R.id.tv_forum_category);
                // The label is looked up in interestTags by the group's title.
                interestHolder.forumCategoryView.setText(InterestTagBean.getCategoryName(tags, category.title));
                forumAdapter.getItems().clear();
                forumAdapter.getItems().addAll(category.forums);
                forumAdapter.notifyDataSetChanged();
            }

        }else if (getItemViewType(position) == 4109) {
            final InterestViewHolder interestHolder = (InterestViewHolder) holder;
            final ArrayList<InterestTagBean> tags = interestTags;
            InterestFragment.ForumGroup category = (InterestFragment.ForumGroup) item;
            ArrayList<MelvodexForum> forums = category.forums;
            if (forums != null) {
                for (MelvodexForum forum : forums) {
                    forum.setFavorite(false);
                }
                // The "type_from_category" source makes nested cards read their follow state from
                // ForumManager's cache, so no list is passed.
                ForumListAdapter forumAdapter = new ForumListAdapter((Activity) interestHolder.itemView.getContext(), interestHolder.callback, null, "type_from_category");
                // Resets this row's paging state. checked re-enables loading, and layoutType
                // restarts the page count at 1, which CategoryScrollListener increments before
                // each request.
                interestHolder.checked = false;
                interestHolder.layoutType = 1;
                // Rows are matched to second-level tags by index. interestTags must be non-empty,
                // and its first tag must have a second-level tag at this row's adapter position,
                // or get throws IndexOutOfBoundsException.
                forumAdapter.selectedTag = tags.get(0).getSecondTag().get(interestHolder.getAdapterPosition());
                interestHolder.interestRecyclerView.setAdapter(forumAdapter);
                interestHolder.forumCategoryView = (TextView) interestHolder.itemView.findViewById(R.id.tv_forum_category);
                interestHolder.forumCategoryView.setText(InterestTagBean.getCategoryName(tags, category.title));
                forumAdapter.getItems().addAll(category.forums);
                forumAdapter.notifyDataSetChanged();
                // Clearing first leaves a single scroll listener, tied to this bind's adapter and
                // group. Listeners from a previous bind of this holder would otherwise keep
                // firing.
                interestHolder.interestRecyclerView.clearOnScrollListeners();
                interestHolder.interestRecyclerView.addOnScrollListener(new CategoryScrollListener(interestHolder, forumAdapter, category));
            }
        }else if (getItemViewType(position) == 4103) {
            InterestViewHolder interestHolder = (InterestViewHolder) holder;
            MelvodexForum forum = (MelvodexForum) item;
            final ArrayList<MelvodexForum> favoriteForums = this.favoriteForums;
            // favoriteForums must be non-null here. The flag is reset from list membership on
            // every bind, overwriting any toggle made on the forum object alone.
            if (favoriteForums.contains(forum)) {
                forum.setFavorite(true);
            } else {
                forum.setFavorite(false);
            }
            interestHolder.forumCard = (ForumCardView) interestHolder.itemView;
            interestHolder.forumCard.setOnBoardingSearch(true);
            // The card's layout params are changed in place and reapplied: full width, a 12dp
            // bottom margin, 6dp side margins, and 2dp elevation.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) interestHolder.forumCard.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.bottomMargin = ForumUtils.dpToPx(interestHolder.itemView.getContext(), 12);
            layoutParams.leftMargin = ForumUtils.dpToPx(interestHolder.itemView.getContext(), 6);
            layoutParams.rightMargin = ForumUtils.dpToPx(interestHolder.itemView.getContext(), 6);
            interestHolder.forumCard.setLayoutParams(layoutParams);
            interestHolder.itemView.setElevation(ForumUtils.dpToPx(interestHolder.itemView.getContext(), 2));
            interestHolder.forumCard.bindForum(forum);
            interestHolder.forumCard.setOnClickListenerForFollowButton(new ForumFollowClickListener(interestHolder, forum));
        } else if (getItemViewType(position) == 4102) {
            // bindName gets true only for the last string of a run that is followed by a
            // non-string item. Example: for ["a", "b", forum], "a" binds with false and "b" with
            // true. A string at the very end of the list gets false.
            int nextP = position + 1;
           if (nextP < getItems().size() && !(getItems().get(nextP) instanceof String)) {
               ((SearchViewHolder) holder).bindName((String) getItems().get(position), true);
           } else {
               ((SearchViewHolder) holder).bindName((String) getItems().get(position), false);
           }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 4097, 4101 and 4104 share the middle layout, and 1002, 4106 and 4107 share the
        // no-data layout. 4100 and 4109 share the third-step layout, with 4109 also receiving
        // categoryListener.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 4108) {
            viewHolder = new PlaceholderViewHolder(inflater.inflate(R.layout.small_loading, parent, false));
        } else if (viewType == 4096) {
            View headerView = inflater.inflate(R.layout.ob_choose_searchbar_item, parent, false);
            viewHolder = new InterestViewHolder(headerView, viewType, clickListener, null);
        } else if (viewType == 4097 || viewType == 4101 ||viewType == 4104) {
            View contentView = inflater.inflate(R.layout.ob_choose_middle_item, parent, false);
            viewHolder = new InterestViewHolder(contentView, viewType, clickListener, null);
        } else if (viewType == 4098) {
            View firstView = inflater.inflate(R.layout.ob_interest_first_item_layout, parent, false);
            // Only tag rows receive interestTags, the same list bind uses to show follow state.
            viewHolder = new InterestViewHolder(firstView, viewType, clickListener, interestTags);
        } else if (viewType == 1002 || viewType == 4107 || viewType == 4106 ) {
            View view = inflater.inflate(R.layout.ob_choose_no_data,parent,false);
            viewHolder = new FeedMessageViewHolder(view,this, null);
        } else if (viewType == 4105) {
            View skipView = inflater.inflate(R.layout.skip_bottom_layout, parent, false);
            viewHolder = new InterestViewHolder(skipView, viewType, clickListener, null);
        } else if (viewType == 4099) {
            View secondView = inflater.inflate(R.layout.ob_interest_second_context_layout, parent, false);
            viewHolder = new SecondTitleViewHolder(secondView, clickListener);
        } else if (viewType == 4100) {
            View thirdView = inflater.inflate(R.layout.ob_interest_third_item_layout, parent, false);
            viewHolder = new InterestViewHolder(thirdView,clickListener);
        }else if (viewType == 4109) {
            View thirdView = inflater.inflate(R.layout.ob_interest_third_item_layout, parent, false);
            viewHolder = new InterestViewHolder(thirdView,clickListener,categoryListener);
        }else if (viewType == 4103){
            viewHolder = new InterestViewHolder(inflater.inflate(R.layout.ob_search_list_forum_item,parent,false), viewType, clickListener, null);
        } else if (viewType == 4102) {
            View searchItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchlist_search_interestitem, parent, false);
            viewHolder = new SearchViewHolder(searchItem, searchListener);
        }
        return viewHolder;

    }

    /**
     * Nested adapter for one row of forum cards, which may also hold see-more and loading-more
     * marker strings. source decides where each card's follow state comes from.
     */
    public static class ForumListAdapter extends BaseItemAdapter {

        /**
         * Handed to the see-more row on bind; the outer adapter sets it for 4109 rows.
         */
        public InterestTagBean.InnerTag selectedTag;
        public OnboardingClickListener clickListener;
        /**
         * Used for the onboarding source. null marks no forum as followed.
         */
        public ArrayList<MelvodexForum> followedForums;
        /**
         * Passed to each ForumCardViewHolder as it is created.
         */
        public String source;

        public ForumListAdapter(Activity context, OnboardingClickListener clickListener, ArrayList<MelvodexForum> followedForums, String source) {
            super(context, null);
            this.clickListener = clickListener;
            this.followedForums = followedForums;
            this.source = source;
        }

        @Override
        public int getItemViewType(int position) {
            // Non-forum items are compared by equals against the marker strings, so a null item
            // would throw.
            if (getItems().get(position) instanceof MelvodexForum) {
                return 61441;
            } else if (getItems().get(position).equals("see_more_view")) {
                return 61442;
            } else if (getItems().get(position).equals("loading_more_view")) {
                return 61443;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // This payload variant runs the base class binding first, then the forum or see-more
            // binding below.
            super.onBindViewHolder(holder, position, payloads);
            if (getItemViewType(position) == 61441) {
                InterestViewHolder.ForumCardViewHolder viewHolder = (InterestViewHolder.ForumCardViewHolder) holder;
                MelvodexForum forum = (MelvodexForum) getItems().get(position);
                final ArrayList<MelvodexForum> follwedForums = this.followedForums;
                // Follow state is recomputed on every bind. For "type_from_onboarding" it comes
                // from membership in followedForums; for "type_from_category" it comes from
                // ForumManager's cache by forum id. Any other title leaves the flag as it was.
                if (viewHolder.title.equals("type_from_onboarding")) {
                    if (follwedForums != null && follwedForums.contains(forum)) {
                        forum.setFavorite(true);
                    } else {
                        forum.setFavorite(false);
                    }
                } else if (viewHolder.title.equals("type_from_category")) {
                    if (ForumManager.instance.isCached(forum.getId().intValue())) {
                        forum.setFavorite(true);
                    } else {
                        forum.setFavorite(false);
                    }
                }


                viewHolder.forumCard = (ForumCardView) viewHolder.itemView;
                viewHolder.forumCard.setOnBoarding(true);
                AdHelper.applyAdStyle(viewHolder.itemView.getContext(), viewHolder.itemView, true);
                viewHolder.forumCard.bindForum(forum);
                // Every card's follow button toggles through ForumSearchFollowListener. Only cards
                // outside the onboarding source also get a whole-card click.
                viewHolder.forumCard.setOnClickListenerForFollowButton(new ForumSearchFollowListener(viewHolder, forum));
                if (!viewHolder.title.equals("type_from_onboarding")) {
                    viewHolder.forumCard.setOnClickListener(new ForumItemClickListener(viewHolder,forum));
                }

            } else if (getItemViewType(position) == 61442) {
                InterestViewHolder.CategoryMoreViewHolder viewHolder = (InterestViewHolder.CategoryMoreViewHolder) holder;
                InterestTagBean.InnerTag tag = selectedTag;
                viewHolder.tag = tag;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 61441) {
                View forumCard = inflater.inflate(R.layout.ob_search_list_forum_item, parent, false);
                viewHolder = new InterestViewHolder.ForumCardViewHolder(forumCard, clickListener, source);
            } else if (viewType == 61442) {
                viewHolder = new InterestViewHolder.CategoryMoreViewHolder(inflater.inflate(R.layout.category_inner_seemore_layout, parent, false), clickListener);
            } else if (viewType == 61443) {
                viewHolder = new LoadingCardViewHolder(inflater.inflate(R.layout.layout_category_loading_card, parent, false));
            } else {
                viewHolder = super.onCreateViewHolder(parent, viewType);
            }
            return viewHolder;
        }
    }

}
