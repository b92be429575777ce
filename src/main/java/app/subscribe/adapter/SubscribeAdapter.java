/*
 * Supplies an expandable, draggable RecyclerView list of followed forums for the advrecyclerview
 * library: each group row is a forum, a tip header, a spacer or a trailing add row, and each child
 * row is one of a forum's sytarias. A group's view type combines a layout bit (0x100 for list when
 * showSubforums is true, 0x200 for grid otherwise) with a kind (0x01 forum, 0x02 trailing), and
 * children exist only in list mode. Reordering turns on the shared draggingGroup field: only the
 * marked group may start a drag, onMoveGroupItem moves the item in dataProvider.items and uploads
 * the new order, and any tap during a drag ends it through resetDraggingAndExpand. Row taps go to
 * listener objects that the view holders cast to TeldaRaFragment callback types.
 */
package app.subscribe.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;

import app.core.ColorUtils;
import app.core.StringUtils;
import account.request.ForumOrderUploader;
import app.util2.AnalyticsHelper;
import app.model.link.OrderedItem;
import app.preferences.KinStatsHelper;
import app.endless.ThemeUtils;
import app.util.ForumUtils;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubscribeAdapter extends AbstractExpandableItemAdapter
        implements ExpandableDraggableItemAdapter {
    public Activity activity;
    public LayoutInflater inflater;

    /**
     * Source of every group and child row. Its items list holds only the reorderable forums, which
     * sit after getHeaderCount() header rows in group positions.
     */
    public ForumDataProvider dataProvider;
    public RecyclerViewExpandableItemManager expandableManager;

    /**
     * Picks the layout for every group: true gives list rows (0x100 bit) with sytaria children,
     * and false gives grid cells (0x200 bit) with getChildCount returning 0. Changing it changes
     * every group's view type and child count, so rows already bound keep their old layout until
     * the adapter is notified.
     */
    public boolean showSubforums = false;
    
    /**
     * Read only in onMoveGroupItem, which casts it to TeldaRaFragment.FragmentRefListener to reach
     * the fragment that uploads the new order.
     */
    public OnGroupChangedListener groupChangeListener; 
    public SubscribeAdapter(Activity activity, ForumDataProvider dataProvider,
            RecyclerViewExpandableItemManager expandableManager) {
        super();

        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.expandableManager = expandableManager;
        this.dataProvider = dataProvider;
        // Stable ids let RecyclerView keep row views across data changes. getGroupId and
        // getChildId derive these ids from forum and sytaria ids.
        setHasStableIds(true);
    }
    
    /**
     * Clearing both layout bits lets list and grid forum groups both count as kind 1. Only forum
     * groups with at least one sytaria in the provider return true, whatever showSubforums says.
     */
    public boolean hasSubforums(int groupPosition) {
        int viewType = getGroupItemViewType(groupPosition);
        viewType = viewType & (~(1 << 8));
        viewType = viewType & (~(1 << 9));
        switch (viewType) {
            case 1:
                // Forum Item
                return dataProvider.getSytariaCount(groupPosition) > 0;
        }
        return false;
    }
    
    /**
     * Matches the full view type, so only list-mode forum groups (0x101) can auto-expand and grid
     * forums (0x201) never do. A forum with subforums auto-expands unless KinStatsHelper has a
     * stored collapse state for its id.
     */
    public boolean shouldAutoExpandGroup(int groupPosition) {
        int viewType = getGroupItemViewType(groupPosition);
        switch (viewType) {
        case 0x101:
            // Forum Item
            MelvodexForum melvodexForum = (MelvodexForum)dataProvider.getItem(groupPosition);
            return hasSubforums(groupPosition) && !KinStatsHelper.hasCollapseState(activity, melvodexForum.getId());
        default:
            return false;
        }
    }
    /**
     * Group position currently marked for reordering, or -1 when none is. onCheckGroupCanStartDrag
     * allows a drag only at this position, group binding draws the move band on it, and every
     * click handler treats any value other than -1 as a request to end the drag.
     */
    @Deprecated
    public int draggingGroup = -1;
    @Deprecated
    public int draggingOffset = 0;
    @Deprecated
    public void resetDraggingAndExpand(int group) {
        // The auto-expansion pass is posted, so it runs after this call returns, on the looper of
        // the calling thread. It walks every group and expands each forum group for which
        // shouldAutoExpandGroup holds.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < dataProvider.getItemCount(); i++) {
                    if (getGroupType(i) == 1 && shouldAutoExpandGroup(i)) {
                        expandableManager.expandGroup(i);
                    }
                }
            }
        });
        // A group of -1 stands for the group being dragged; click handlers pass it because they do
        // not know that position. draggingGroup is cleared before the notify, so the rebind of
        // that group sees no drag and hides the move band and the scale effect.
        if (group == -1) {
            group = draggingGroup;
        }
        draggingGroup = -1;
        expandableManager.notifyGroupItemChanged(group);
    }
    
    // Strips the list (0x100) and grid (0x200) layout bits from the group view type
    public int getGroupType(int groupPosition) {
        int viewType = getGroupItemViewType(groupPosition);
        viewType = viewType & (~(1 << 8));
        viewType = viewType & (~(1 << 9));
        return viewType;
    }
    
    /**
     * Expands only where shouldAutoExpandGroup agrees, so a forum with a stored collapse state
     * stays collapsed.
     */
    public final void expandGroupIfNeeded(int groupPosition) {
        if(shouldAutoExpandGroup(groupPosition)) {
            expandableManager.expandGroup(groupPosition);
        }
    }
    
    @Override
    public int getChildCount(int groupPosition) {
        // Grid mode shows no children, so even a forum with sytarias reports 0 when showSubforums
        // is false.
        return showSubforums ? dataProvider.getSytariaCount(groupPosition) : 0;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Placeholder groups and a null forum yield id 0. For a numeric sytaria id, the forum id
        // is multiplied by 10000 and the child id is added: forum 12 with sytaria "34" gives
        // 120034. The result is then reduced modulo 134217727 so it fits an int.
        int itemId = 0;
        if (!dataProvider.isPlaceholder(groupPosition)) {
            MelvodexForum melvodexForum = (MelvodexForum)dataProvider.getItem(groupPosition);
            if (melvodexForum != null) {
                Sytaria sytaria = (Sytaria)dataProvider.getSytaria(groupPosition, childPosition);
                if (sytaria == null) {
                    // With no sytaria at this position, the id is the forum part alone. For
                    // example, forum 12 gives 120000.
                    itemId = (int) ((long) (melvodexForum.getId() * 10000) % 134217727);
                } else {
                    int id;
                    try {
                        id = Integer.valueOf(sytaria.getSytariaId());
                    } catch (NumberFormatException e) {
                        // A sytaria id that is not numeric falls back to its string hash mod
                        // 10000. This can be negative, down to -9999, because Java's % keeps the
                        // sign of the hash.
                        id = sytaria.getSytariaId().hashCode() % 10000;
                    }
                    itemId = (int) ((long)(melvodexForum.getId() * 10000 + id) % 134217727);
                }
            }
        } 
        return itemId;
    }
    
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Forum groups (kind 1, list or grid) are checked for each child: a name whose first
        // character falls in U+0590 to U+06FF gives type 8, and any other name gives 1. Any
        // exception while reading the sytaria, such as a null entry or an empty name, is printed,
        // and the type falls back to 1. Other groups return their kind with the layout bits
        // cleared.
        int viewType = getGroupItemViewType(groupPosition);
        viewType = viewType & (~(1 << 8));
        viewType = viewType & (~(1 << 9));
        switch (viewType) {
            case 1:
                try {
                    Sytaria sytaria = (Sytaria)dataProvider.getSytaria(groupPosition, childPosition);
                    // Name starts with a Hebrew or Arabic character
                    if (sytaria.getName().charAt(0) >= '\u0590' && sytaria.getName().charAt(0) <= '\u06ff') {
                        return 8;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return viewType;
    }
    
    @Override
    public int getGroupCount() {
        return dataProvider.getItemCount();
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        // Placeholder and header rows take their item's hashCode modulo 134217727, which can be
        // negative because % keeps the sign. Forum groups use id*10000, the same base that
        // getChildId adds sytaria ids to, so forum 12 gives 120000.
        int itemId = 0;
        if (dataProvider.isPlaceholder(groupPosition) || groupPosition < dataProvider.getHeaderCount()) {
            itemId = (int) ((long) dataProvider.getItem(groupPosition).hashCode() % 134217727);
        } else {
            MelvodexForum melvodexForum = (MelvodexForum)dataProvider.getItem(groupPosition);
            itemId = (int) ((long) (melvodexForum.getId() * 10000) % 134217727);
        }
        return itemId;
    }
    
    @Override
    public int getGroupItemViewType(int groupPosition) {
        // The checks run in order, so a trailing item takes priority over the tip and spacer
        // checks. getItem must not return null here, because equals is called on it for every
        // position. With showTip and showLessTags both true, position 0 is the tip (4), position 1
        // is the spacer (32), and later positions are forums (0x101 or 0x201) unless they are
        // trailing. In a FollowingGroupsActivity with showTip false, position 0 is already the
        // tip, so the spacer check never matches there.
        if (dataProvider.isTrailingItem(groupPosition) || dataProvider.getItem(groupPosition).equals("less_tags")) {
            return (showSubforums ? 0x100 : 0x200) | 0x02;
        } else
        if ((dataProvider.showTip || dataProvider.context instanceof FollowingGroupsActivity) && groupPosition == 0) {
            return 4;
        } else if (dataProvider.showLessTags && groupPosition == (dataProvider.showTip ? 1 : 0)) {
            return 32;
        } else {
            return (showSubforums ? 0x100 : 0x200) | 0x01;
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // The name is written only when the parent group qualifies for auto-expansion. In any
        // other case the holder's existing text is left as it is.
        ChildViewHolder childHolder = (ChildViewHolder)holder;
        if (shouldAutoExpandGroup(groupPosition)
                && ((getGroupItemViewType(groupPosition) & (~(1 << 8)) & (~(1 << 9))) == 0x01 || viewType == 8)) {
            Sytaria sytaria = (Sytaria)dataProvider.getSytaria(groupPosition, childPosition);
            childHolder.nameText.setText(sytaria.getName());
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // Only the two forum layouts are bound here. Tip, spacer and trailing rows get their
        // content in onCreateGroupViewHolder and keep it, because RecyclerView reuses a holder
        // only for the same view type.
        BaseViewHolder baseViewHolder = (BaseViewHolder)holder;
        switch (viewType) {
        case 0x101: {
            ForumViewHolder viewHolder = (ForumViewHolder)baseViewHolder;
            Object object = dataProvider.getItem(groupPosition);
            if (object instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum)object;
                viewHolder.titleText.setText(forum.getName());
                viewHolder.urlText.setText(forum.getShortUrl());
                // The admin badge appears for an owned forum, or when the SSO status equals the
                // admin-success value.
                if (forum.isOwner()
                        || forum.getSsoStatus().equals(SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN)) {
                    viewHolder.adminIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.adminIcon.setVisibility(View.GONE);
                }
                // Locally created forums show the static gray icon instead of loading one, and the
                // proboards badge is set only for other forums.
                if (forum.isLocalCreatedForum()) {
                    viewHolder.logoImage.setImageResource(R.drawable.melvodex_icon_gray);
                } else {
                    ForumUtils.loadImageWithFallback(forum.getName(), forum.getIconUrl(), viewHolder.logoImage, R.drawable.melvodex_icon_gray);
                    if (!StringUtils.isEmpty(forum.getType()) && forum.getType().equals("proboards")) {
                        viewHolder.proBoardIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.proBoardIcon.setVisibility(View.GONE);
                    }
                }

                viewHolder.titleText.setCompoundDrawablePadding(10);
                
                // Move band effect
                if (groupPosition == draggingGroup) {
                    viewHolder.floatingTopView.setVisibility(View.VISIBLE);
                    viewHolder.floatingBottomView.setVisibility(View.VISIBLE);
                    viewHolder.moreButton.setImageResource(ThemeUtils.pickResByTheme(activity, R.drawable.cardview_moveicon, R.drawable.cardview_moveicon_dark));
                } else {
                    viewHolder.floatingTopView.setVisibility(View.GONE);
                    viewHolder.floatingBottomView.setVisibility(View.GONE);
                    viewHolder.moreButton.setImageResource(ThemeUtils.pickResByTheme(activity, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark));
                }
                // Drag and Drop: no effect while dragging without the active flag
                final int dragState = viewHolder.getDragStateFlags();
                // With the existing rule, flags of 1 give false, while flags of 0 or 3 give true.
                // The effect shows only when this row is also draggingGroup, and a false value
                // restores normal scale and alpha.
                boolean applyEffect = (dragState & 2) != 0 || (dragState & 1) == 0;
                applyDragEffect(viewHolder.itemView, true, groupPosition == draggingGroup && applyEffect);
            }
            break;
        }
        case 0x201: {
            // gridview forum item
            GridForumViewHolder viewHolder = (GridForumViewHolder)baseViewHolder;
            Object object = dataProvider.getItem(groupPosition);
            if (object instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum)object;
                viewHolder.titleText.setText(forum.getName());
                if (forum.isLocalCreatedForum()) {
                    viewHolder.logoImage.setImageResource(R.drawable.melvodex_icon_gray_grid);
                } else {
                    viewHolder.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ForumUtils.loadImageWithFallback(forum.getName(), forum.getIconUrl(), viewHolder.logoImage, R.drawable.melvodex_icon_gray_grid);
                    // A grid cell scales by 1.2 rather than the list row's 1.05. The effect is
                    // applied only to forums whose icon is loaded, not to locally created ones.
                    final int dragState = viewHolder.getDragStateFlags();
                    boolean applyEffect = (dragState & 2) != 0 || (dragState & 1) == 0;
                    applyDragEffect(viewHolder.itemView, false, groupPosition == draggingGroup && applyEffect);
                }
            }
            break;
        }
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder vHolder, int groupPosition, int x, int y, boolean expand) {
        BaseViewHolder holder = (BaseViewHolder)vHolder;
        // Always false, so tapping a group never toggles it; expansion in this adapter comes from
        // expandableManager.expandGroup calls.
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(RecyclerView.ViewHolder vHolder, int groupPosition, int childPosition, int x, int y) {
        ChildViewHolder holder = (ChildViewHolder) vHolder;
        // Children can never be dragged; only groups are reorderable.
        return false;
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        // Drops are limited to forum positions. With 2 header rows and 5 items, positions 2 to 6
        // accept a drop, and headers or later rows do not.
        return dropGroupPosition < dataProvider.items.size() + dataProvider.getHeaderCount() && dropGroupPosition >= dataProvider.getHeaderCount();
    }

    @Override
    public boolean onCheckGroupCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int x, int y) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // A drag can start only on the group marked in draggingGroup, so drag gestures are ignored
        // until that field is set.
        return draggingGroup != -1 && groupPosition == draggingGroup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view;
        ChildViewHolder newHolder;
        // Every child type, including 1 and 8, shares one layout.
        view = inflater.inflate(R.layout.subscribe_forum_item, parent, false);
        newHolder = new ChildViewHolder(view, this, childClickListener, childLongClickListener);
        return newHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v;
        BaseViewHolder holder = null;
        // Each value from getGroupItemViewType has a case here; any other type leaves holder null.
        switch (viewType) {
            case 0x101:
                // Forum Item
                v = inflater.inflate(R.layout.fav_forum_item, parent, false);
                holder = new ForumViewHolder(v, this, groupClickListener, groupLongClickListener);
                ForumViewHolder forumViewHolder = (ForumViewHolder) holder;
                forumViewHolder.moreButton.setImageResource(ThemeUtils.pickResByTheme(activity, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark));

                forumViewHolder.floatingTopView.setBackgroundResource(ThemeUtils.pickResByTheme(activity, R.drawable.list_item_floating_top, R.drawable.list_item_floating_top_dark));
                forumViewHolder.floatingBottomView.setBackgroundResource(ThemeUtils.pickResByTheme(activity, R.drawable.list_item_floating_bottom, R.drawable.list_item_floating_bottom_dark));
                break;
            case 0x201:
                // Gridview Forum Item
                v = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);
                holder = new GridForumViewHolder(v, this, groupClickListener, groupLongClickListener);
                GridForumViewHolder gridForumViewHolder = (GridForumViewHolder)holder;
                gridForumViewHolder.logoImage.setImageResource(R.drawable.melvodex_icon_gray);
                break;
            // The no-account rows reuse the forum layout and holder but fix their content here,
            // because onBindGroupViewHolder has no case for 0x102 or 0x202.
            case 0x102:
                // No Account Forum Item
                v = inflater.inflate(R.layout.fav_forum_item, parent, false);
                holder = new ForumViewHolder(v, this, groupClickListener, groupLongClickListener);
                ForumViewHolder noAccountHolder = (ForumViewHolder) holder;
                noAccountHolder.titleText.setText(activity.getString(R.string.forum_list_no_account_action));
                noAccountHolder.logoImage.setImageResource(ThemeUtils.pickResByTheme(activity, R.drawable.menu_add_more, R.drawable.menu_add_more_dark));
                noAccountHolder.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                noAccountHolder.moreButton.setImageDrawable(null);
                noAccountHolder.floatingTopView.setVisibility(View.GONE);
                noAccountHolder.floatingBottomView.setVisibility(View.GONE);
                noAccountHolder.urlText.setVisibility(View.GONE);
                break;
            case 0x202:
                // Gridview No Account Forum Item
                v = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);
                holder = new GridForumViewHolder(v, this, groupClickListener, groupLongClickListener);
                GridForumViewHolder noAccountGridHolder = (GridForumViewHolder)holder;
                noAccountGridHolder.titleText.setText(activity.getString(R.string.forum_list_no_account_action));
                noAccountGridHolder.logoImage.setImageResource(ThemeUtils.pickResByTheme(activity, R.drawable.menu_add_more, R.drawable.menu_add_more_dark));
                noAccountGridHolder.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case 4: {
                // Large tip header
                v = inflater.inflate(R.layout.large_tip_layout, parent, false);
                holder = new LargeTipViewHolder(v, this, groupClickListener, groupLongClickListener);
                break;
            }
            case 32:
                // Spacer
                v = inflater.inflate(R.layout.me_linear, parent, false);
                holder = new SpacerViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        // Group positions include header rows, so they are shifted into items indices: with 1
        // header, moving from 3 to 1 moves items[2] to index 0. A move outside the list is
        // skipped, but the drag is still reset and the order is still uploaded.
        int fromIndex = fromGroupPosition - dataProvider.getHeaderCount();
        int toIndex = toGroupPosition - dataProvider.getHeaderCount();
        if (fromIndex >= 0 && fromIndex < dataProvider.items.size() && toIndex >= 0 && toIndex < dataProvider.items.size()) {
            OrderedItem item = dataProvider.items.remove(fromIndex);
            dataProvider.items.add(toIndex, item);
        }

        // Clears the drag marker and rebinds the destination row, which is where the moved item
        // now sits.
        resetDraggingAndExpand(toGroupPosition);

        // The listener must be a TeldaRaFragment.FragmentRefListener. The upload goes through that
        // fragment's own adapter and is skipped when the reference or the fragment is gone.
        if (groupChangeListener != null) {
            WeakReference<TeldaRaFragment> fragmentRef = ((TeldaRaFragment.FragmentRefListener)groupChangeListener).fragmentRef;
            if (fragmentRef != null) {
                TeldaRaFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // Save the new order
                    new ForumOrderUploader(fragment.activity).saveForumOrder(fragment.adapter.dataProvider.items);
                }
            }
        }
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Resets scale, alpha and elevation, so a view that showed the drag effect returns to
        // normal size when it is reused for another row.
        applyDragEffect(holder.itemView, false, false);
    }

    @Deprecated
    public final void applyDragEffect(View view, boolean isGroup, boolean excute) {
        if (excute) {
            float scale = isGroup ? 1.05f:1.2f;
            ViewCompat.setScaleX(view, scale);
            view.setScaleY(scale);
            view.setAlpha(0.95f);
            view.setTranslationZ(2f);
        } else {
            ViewCompat.setScaleX(view, 1f);
            view.setScaleY(1f);
            view.setTranslationZ(0);
            view.setAlpha(1f);
        }

    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(RecyclerView.ViewHolder holder,
            int groupPosition, int childPosition) {
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        return null;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(RecyclerView.ViewHolder viewHolder, int groupPosition) {
        BaseViewHolder baseViewHolder = (BaseViewHolder)viewHolder;
        // With neither tips nor headers, returning null leaves the whole list draggable. Otherwise
        // the range runs from the first row after the headers to the row before the tips, so 10
        // groups with 1 header and 2 tips allow positions 1 to 7.
        if (dataProvider.getTipCount() == 0 && dataProvider.getHeaderCount() == 0) {
            return null;
        } else {
            int startPosition = dataProvider.getHeaderCount();
            int endPosition = dataProvider.getItemCount() - dataProvider.getTipCount();
            return new ItemDraggableRange(startPosition, endPosition - 1);
        }
    }

    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
    }
    
    /**
     * Maps a tapped view back to its group index: view to holder, holder to flat adapter position,
     * then flat position to the packed expandable position, whose group part is returned. Returns
     * NO_POSITION when the view has no holder or the holder is not bound to a position.
     */
    public int getGroupPosition(View v) {
        int groupPosition = RecyclerView.NO_POSITION;

        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
        if (holder == null) return groupPosition;

        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) return groupPosition;

        long expandablePosition = expandableManager.getExpandablePosition(flatPosition);
        groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        return groupPosition;
    }
    
    /**
     * Uses the same mapping as getGroupPosition but returns the child part of the packed position.
     * The child click handlers call both methods for the same view.
     */
    public int getChildPosition(View v) {
        int childPosition = RecyclerView.NO_POSITION;
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
        if (holder == null) return childPosition;
        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) return childPosition;
        long expandablePosition = expandableManager.getExpandablePosition(flatPosition);
        childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
        return childPosition;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition,
            int draggingChildPosition, int dropGroupPosition,
            int dropChildPosition) {
        // No child drop is ever accepted, matching onCheckChildCanStartDrag.
        return false;
    }

    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition,
            int toChildPosition, boolean result) {
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {

    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {

    }

    @Override
    public void onGroupDragStarted(int groupPosition) {

    }
    
    /**
     * Common holder for group rows. It keeps the expand state flags that the expandable manager
     * writes through setExpandStateFlags.
     */
    public static abstract class BaseViewHolder extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {
        public int mExpandStateFlags;
        
        public BaseViewHolder(View v) {
            super(v);
        }
        
        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }
        
        @Override
        public void setExpandStateFlags(int flag) {
            mExpandStateFlags = flag;
        }

        @Override
        public ExpandableItemState getExpandState() {
            // Builds a new state object from the stored flags on each call.
            ExpandableItemState state = new ExpandableItemState();
            state.setFlags(mExpandStateFlags);
            return state;
        }
    }
    
    
    /**
     * These listener interfaces declare no methods. The holders cast the assigned objects to
     * TeldaRaFragment callback types before use, so anything assigned must implement those types.
     */
    public interface OnGroupClickListener {}
    public interface OnGroupLongClickListener {}
    
    /**
     * Holders copy these references when they are created, so they must be set before the first
     * rows are created; later changes do not reach existing holders.
     */
    public OnGroupClickListener groupClickListener;
    public OnGroupLongClickListener groupLongClickListener;
    public RecyclerView.LayoutManager layoutManager;
    
    public static class ForumViewHolder extends BaseViewHolder {
        public OnGroupClickListener clickListener = null;
        public OnGroupLongClickListener longClickListener = null;
        /**
         * Held weakly so the holder does not keep the adapter alive; every handler checks that it
         * still resolves.
         */
        public WeakReference<SubscribeAdapter> adapter;
        public ImageView logoImage;
        public TextView titleText;
        public TextView urlText;
        public ImageView adminIcon;
        public View itemLayout;
        public ImageView moreButton;
        @Deprecated
        public View floatingTopView;
        @Deprecated
        public View floatingBottomView;
        public View root;
        public ImageView forumIcon;
        public ImageView blogIcon;
        public ImageView chatroomIcon;
        public View dividerTop;
        public View dividerBottom;
        public ImageView proBoardIcon;
        
        public ForumViewHolder(View view, SubscribeAdapter subscribeAdapter, OnGroupClickListener groupClickListener, OnGroupLongClickListener groupLongClickListener) {
            super(view);
            this.adapter = new WeakReference<SubscribeAdapter>(subscribeAdapter);
            this.clickListener = groupClickListener;
            this.longClickListener = groupLongClickListener;
            this.root = view;
            logoImage = (ImageView) view.findViewById(R.id.teldara_forum_logo_iv);
            proBoardIcon = (ImageView) view.findViewById(R.id.teldara_pro_board_iv);
            titleText = (TextView) view.findViewById(R.id.teldara_forum_title_tv);
            itemLayout = view.findViewById(R.id.teldara_item_layout);
            moreButton = (ImageView) view.findViewById(R.id.teldara_more_iv);
            floatingTopView = view.findViewById(R.id.teldara_floating_top_view);
            floatingBottomView = view.findViewById(R.id.teldara_floating_bottom_view);
            forumIcon = (ImageView) view.findViewById(R.id.forum_icon);
            blogIcon = (ImageView) view.findViewById(R.id.blog_icon);
            chatroomIcon = (ImageView) view.findViewById(R.id.chatroom_icon);
            dividerTop = view.findViewById(R.id.teldara_item_divider_top);
            dividerBottom = view.findViewById(R.id.teldara_item_divider_bottom);
            urlText = (TextView) view.findViewById(R.id.forum_url);
            adminIcon = (ImageView) view.findViewById(R.id.admin_icon);
            // Each handler follows the same order: give up without a listener or adapter, end an
            // active drag and consume the event, give up when the row has no position, and
            // otherwise forward the view, group position and view type.
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (clickListener == null) {
                        return;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return;
                    }
                    // Click on forum item
                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return;
                    }
                    
                    int groupPosition = adapter.get().getGroupPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    
                    int viewType = adapter.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaFragment.ItemActionCallback)clickListener).onItemAction(v, groupPosition, viewType);
                }
            });
            
            // A long press on the row goes to the SwipeCallback, and its result decides whether
            // the press is consumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return false;
                    }
                    // Long Click on forum item

                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return true;
                    }

                    int groupPosition = adapter.get().getGroupPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int viewType = adapter.get().getGroupItemViewType(groupPosition);
                    return ((TeldaRaFragment.SwipeCallback)longClickListener).onSwipeAction(v, groupPosition, viewType);
                }
            });

            // The more button passes itself as v, so the callback receives the button view rather
            // than the row.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) {
                        return;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return;
                    }
                    // Click on more item
                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return;
                    }
                    int groupPosition = adapter.get().getGroupPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int viewType = adapter.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaFragment.ItemActionCallback)clickListener).onItemAction(v, groupPosition, viewType);
                }
            });
            moreButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return false;
                    }
                    // Long Click on more item
                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return true;
                    }
                    int groupPosition = adapter.get().getGroupPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int viewType = adapter.get().getGroupItemViewType(groupPosition);
                    return ((TeldaRaFragment.SwipeCallback)longClickListener).onSwipeAction(v, groupPosition, viewType);
                }
            });
        }
    }
    
    /**
     * Only the close icon is clickable: the icon and text are left as inflated, and the long-click
     * listener passed in is not stored.
     */
    @Deprecated
    public static class LargeTipViewHolder extends BaseViewHolder {
        public OnGroupClickListener clickListener = null;
        public WeakReference<SubscribeAdapter> adapter;
        
        public View itemRoot;
        public ImageView iconView;
        public TextView textView;
        public ImageView closeIcon;
        
        public LargeTipViewHolder(View view, SubscribeAdapter subscribeAdapter, OnGroupClickListener groupClickListener, OnGroupLongClickListener groupLongClickListener) {
            super(view);
            this.adapter = new WeakReference<SubscribeAdapter>(subscribeAdapter);
            this.clickListener = groupClickListener;
            itemRoot = view;
            iconView = (ImageView)view.findViewById(R.id.large_tip_icon);
            textView = (TextView)view.findViewById(R.id.large_tip_text);
            closeIcon = (ImageView)view.findViewById(R.id.large_tip_close_icon);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) {
                        return;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return;
                    }
                    // Click on close icon
                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return;
                    }
                    
                    int groupPosition = adapter.get().getGroupPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int viewType = adapter.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaFragment.ItemActionCallback)clickListener).onItemAction(v, groupPosition, viewType);
                }
            });
        }
    }
    
    public static class GridForumViewHolder extends BaseViewHolder {
        public OnGroupClickListener clickListener = null;
        public OnGroupLongClickListener longClickListener = null;
        public WeakReference<SubscribeAdapter> adapter;

        public View root;
        public ImageView logoImage;
        public TextView titleText;

        public GridForumViewHolder(View itemView, SubscribeAdapter subscribeAdapter, OnGroupClickListener groupClickListener, OnGroupLongClickListener groupLongClickListener) {
            super(itemView);
            this.adapter = new WeakReference<SubscribeAdapter>(subscribeAdapter);
            this.clickListener = groupClickListener;
            this.longClickListener = groupLongClickListener;
            // Clips the cell's content to its background outline, so the cropped logo follows the
            // background's shape.
            itemView.setClipToOutline(true);
            root = itemView;
            logoImage = (ImageView) itemView.findViewById(R.id.ob_tag_item_image);
            titleText = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) {
                        return;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return;
                    }
                    // Click on forum item
                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return;
                    }
                    int groupPosition = adapter.get().getGroupPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int viewType = adapter.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaFragment.ItemActionCallback)clickListener).onItemAction(v, groupPosition, viewType);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return false;
                    }
                    // Long Click on forum item

                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return true;
                    }

                    int groupPosition = adapter.get().getGroupPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int viewType = adapter.get().getGroupItemViewType(groupPosition);
                    return ((TeldaRaFragment.SwipeCallback)longClickListener).onSwipeAction(v, groupPosition, viewType);
                }
            });
        }
    }

    public interface OnChildClickListener {}
    public interface OnChildLongClickListener {}

    /**
     * Row for one sytaria. A tap opens it and a long press asks about unsubscribing; both act only
     * for forum children (types 1 and 8).
     */
    public static class ChildViewHolder extends AbstractExpandableItemViewHolder {
        public OnChildClickListener clickListener = null;
        public OnChildLongClickListener longClickListener = null;
        public WeakReference<SubscribeAdapter> adapter;
        public View rootView;
        public TextView nameText;
        public View divider;
        public View bottomDivider;
        public ImageView iconImage;

        public ChildViewHolder(View itemView, SubscribeAdapter subscribeAdapter, OnChildClickListener childClickListener, OnChildLongClickListener childLongClickListener) {
            super(itemView);
            this.adapter = new WeakReference<SubscribeAdapter>(subscribeAdapter);
            this.clickListener = childClickListener;
            this.longClickListener = childLongClickListener;
            rootView = itemView;
            nameText = (TextView)itemView.findViewById(R.id.sytaria_item_forum_name_tv);
            divider = itemView.findViewById(R.id.sytaria_item_divider);
            bottomDivider = itemView.findViewById(R.id.sytaria_bottom_divider);
            iconImage = (ImageView)itemView.findViewById(R.id.sytaria_item_icon);
            rootView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View onClickV) {
                    if (clickListener == null) {
                        return;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return;
                    }
                    // Click on sytaria
                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return;
                    }
                    
                    int groupPosition = adapter.get().getGroupPosition(onClickV);
                    int childPosition = adapter.get().getChildPosition(onClickV);
                    if (groupPosition == RecyclerView.NO_POSITION || childPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    
                    int viewType = adapter.get().getChildItemViewType(groupPosition, childPosition);

                    // The child click listener must be a TeldaRaFragment.ActivityAndFragmentRef,
                    // and both its activity and fragment references must still resolve.
                    TeldaRaFragment.ActivityAndFragmentRef handler = (TeldaRaFragment.ActivityAndFragmentRef)clickListener;
                    WeakReference<Activity> activityRef = handler.activityRef;
                    if (activityRef == null || handler.fragmentRef == null || activityRef.get() == null) {
                        return;
                    }
                    TeldaRaFragment fragment = handler.fragmentRef.get();
                    // Only forum children (type 1, or 8 for right-to-left names) open a sytaria.
                    if (fragment == null || (viewType != 1 && viewType != 8)) {
                        return;
                    }
                    // The forum and sytaria are read from the fragment's groupData at the same
                    // positions, not from this adapter's dataProvider.
                    MelvodexForum forum = (MelvodexForum)fragment.groupData.getItem(groupPosition);
                    Sytaria sytaria = (Sytaria)fragment.groupData.getSytaria(groupPosition, childPosition);
                    if (forum != null && sytaria != null) {
                        MelvodexTracker tracker = MelvodexTracker.getInstance();
                        String type = sytaria.isCategory() ? "Category" : "Sytaria";
                        // Logs the tap with the sytaria's kind, Category or Sytaria, before the
                        // screen opens.
                        tracker.trackEventField("Following_Group_Click", "Type", type);
                        // A sytaria without its own forum id takes the id of its parent forum
                        // before the screen opens.
                        if (StringUtils.isEmpty(sytaria.getMelvodexForumId()) && forum.getId() != null) {
                            sytaria.setMelvodexForumId(String.valueOf(forum.getId()));
                        }
                        SytaRiaActivity.start(fragment.getActivity(), forum, sytaria.getName());
                    }
                }
            });
            
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (null == adapter || null == adapter.get()) {
                        return false;
                    }
                    // long click on sytaria
                    if (adapter.get().draggingGroup != -1) {
                        adapter.get().resetDraggingAndExpand(-1);
                        return true;
                    }
                    int groupPosition = adapter.get().getGroupPosition(v);
                    int childPosition = adapter.get().getChildPosition(v);
                    if (groupPosition == RecyclerView.NO_POSITION || childPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int viewType = adapter.get().getChildItemViewType(groupPosition, childPosition);
                    // The long-click listener must be a TeldaRaFragment.FragmentRefCallback.
                    WeakReference<TeldaRaFragment> fragmentRef = ((TeldaRaFragment.FragmentRefCallback)longClickListener).fragmentRef;
                    if (fragmentRef != null) {
                        TeldaRaFragment fragment = fragmentRef.get();
                        if (fragment != null && (viewType == 1 || viewType == 8)) {
                            MelvodexForum forum = (MelvodexForum)fragment.groupData.getItem(groupPosition);
                            Sytaria sytaria = (Sytaria)fragment.groupData.getSytaria(groupPosition, childPosition);
                            // Ask before unsubscribing from the sytaria
                            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(fragment.activity);
                            String title = "" + sytaria.getName();
                            dialogBuilder.setTitle(title);
                            StringBuilder messageBuilder = new StringBuilder();
                            String message = AnalyticsHelper.appendResourceString(fragment.activity,
                                    R.string.ForumMenuAdapter_topic_menu_unsubscribe, messageBuilder, "?");
                            dialogBuilder.setMessage(message);
                            dialogBuilder.setNegativeButton(R.string.no, null);
                            // Only Yes acts, through a SytariaClickListener that receives the
                            // fragment, forum and sytaria. No passes a null listener, so it only
                            // dismisses the dialog.
                            dialogBuilder.setPositiveButton(R.string.yes, new SytariaClickListener(fragment, forum, sytaria));
                            dialogBuilder.create().show();
                            return true;
                        }
                    }
                    // The long press is reported as not consumed when no unsubscribe dialog
                    // has been shown.
                    return false;
                }
            });

        }
    }
    
    /**
     * Spacer row with a fixed 12dp height and a theme-dependent background. It changes the layout
     * params the view received when it was inflated with its parent.
     */
    public static class SpacerViewHolder extends BaseViewHolder implements View.OnClickListener {
        public View spacer;
        public SpacerViewHolder(View view) {
            super(view);
            spacer = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ForumUtils.dpToPx(view.getContext(), 12);
            spacer.setLayoutParams(params);
            spacer.setBackgroundColor(ColorUtils.getThemeColor(spacer.getContext(), R.color.background_gray_l, R.color.all_black));
        }

        @Override
        public void onClick(View v) {

            
        }
    }
    /**
     * Passed to every ChildViewHolder when it is created, so like the group listeners these must
     * be set before any child holder exists.
     */
    public OnChildClickListener childClickListener;
    public OnChildLongClickListener childLongClickListener;
    
    public interface OnGroupChangedListener {}
}
