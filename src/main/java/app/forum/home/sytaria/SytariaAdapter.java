/*
 * Expandable two-level adapter that shows sytaria rows in one of two modes: a flat list of
 * clickable groups, or titled groups with their subforums and an optional image strip. The rows
 * come from one SytariaData instance. setSubforums fills it and records the mode, then
 * reloadAndExpand refreshes the list and, in expanded mode, opens every group. View types are
 * chosen from the data and expandOnLoad. Click handlers resolve the tapped row's group and child
 * at click time through the expandable item manager, then pass the sytaria to the listener or to
 * the owning fragment's presenter.
 */
package app.forum.home.sytaria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import app.card.ActionCallback;
import app.core.StringUtils;
import app.expandable.GroupListAdapter;
import app.util.ForumUtils;
import sytaria.action.SytariaActionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Two-level list. Groups are categories or sytaria rows. Children are subforums, plus one gallery
 * row when the group has at least three images. IDs are plain positions.
 */
public class SytariaAdapter extends AbstractExpandableItemAdapter implements ActionCallback, GroupListAdapter {

    public Context context;
    public LayoutInflater inflater;

    /**
     * Set only by setSubforums. It decides the group view type and whether reloadAndExpand opens
     * all groups.
     */
    public boolean expandOnLoad;
    /**
     * Passed to each group-row holder when it is created, so a change reaches only holders created
     * afterwards.
     */
    public boolean subscribeEnabled = true;

    public SytariaData data;
    /**
     * Not set by the constructor. Every click handler casts it to SytariaClickListenerImpl, so it
     * must be one of those before rows are tapped.
     */
    public SytariaActionListener listener;

    public RecyclerViewExpandableItemManager expandableManager;
    /**
     * Copied into each new group-row holder as showChildCount at creation time.
     */
    public boolean compact;

    public ForumStatus forumStatus;
    /**
     * Copied into each new group-row holder as showParentForum at creation time.
     */
    public boolean highlightFirst;
    /**
     * False by default, which makes setItemMargin return without touching any row.
     */
    public boolean useCardMargins = false;

    public SytariaAdapter(Context context,
                           ForumStatus forumStatus,
                           RecyclerViewExpandableItemManager expandableManager,
                           boolean highlightFirst) {
        this.context = context;
        this.forumStatus = forumStatus;
        inflater = LayoutInflater.from(context);
        this.expandableManager = expandableManager;
        data = new SytariaData();
        this.highlightFirst = highlightFirst;
        setHasStableIds(true);
    }

    /**
     * Null or empty input leaves the current data as it is but still records expandAll. With
     * expandAll, the data is rebuilt: each sytaria's children are fetched one query at a time.
     * Sub-only subforums that have children become groups. All other subforums go into one
     * trailing "forums" group. Without expandAll, every sytaria is a childless group.
     */
    public void setSubforums(List<Sytaria> subforums, boolean expandAll) {

        if (!ForumUtils.isCollectionEmpty(subforums)) {
            if (expandAll) {
                // Unlike addGroupData, this clears all three lists, singles included, so sytarias
                // from an earlier call do not reappear in the forums group.
                data.clear();

                for (Sytaria sytaria : subforums) {
                    // Each sytaria is a separate DAO lookup keyed by the current forum id and that
                    // sytaria's id.
                    List<Sytaria> childForum = TkForumDaoCore.getSytariaDao().fetchChildData(forumStatus.getForumId(), sytaria.getSytariaId());
                    data.sort(sytaria, childForum);
                }

                // Runs after the loop, once singles holds every sytaria that did not become a
                // group.
                data.addTopForumHandler(context.getString(R.string.forums), data.singles);
            } else {
                data.addGroupData(subforums);
            }
        }
        // A later reloadAndExpand acts on this flag even when the data above was left unchanged.
        this.expandOnLoad = expandAll;
    }

    @Override
    public void unbind() {
        // Only redraws the rows; the data itself is kept.
        notifyDataSetChanged();
    }

    @Override
    public void bind(Object data) {
        //do nothing
    }

    public boolean hasSubforums() {
        // In expanded mode this is true even when every subforum is a single, because the forums
        // group counts as a group.
        return data.getGroupCount() > 0;
    }

    /**
     * Reused holders need both branches. The last row of a block gets a 2 dp bottom margin and 2
     * dp elevation, and every other row is reset to zero. Rows without margin layout params are
     * left as they are.
     */
    public final void setItemMargin(RecyclerView.ViewHolder holder, boolean isLast) {
        if (!useCardMargins) {
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        int marginDp = 2;
        if (isLast) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            params.setMargins(0, 0, 0, ForumUtils.dpToPx(context, marginDp));
            // Setting the params again makes the view lay out with the changed margin.
            holder.itemView.setLayoutParams(lp);
            holder.itemView.setElevation(ForumUtils.dpToPx(context, marginDp));
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            params.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(lp);
            holder.itemView.setElevation(0);
        }
    }

    public void reloadAndExpand() {
        notifyDataSetChanged();
        // Expanding comes after the change notice, so it applies to the groups just loaded.
        if (expandOnLoad) {
            expandableManager.expandAll();
        }
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Includes the gallery row, which getChildItemViewType relies on to give that extra index
        // type 1.
        return data.getChildCountWithGallery(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data.getGroupCount();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 0: sytaria row, 1: image gallery row after the last sytaria, 2: anything else
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // childCount counts real children only, while getChildCount uses getChildCountWithGallery. This
        // makes the index just past the last child the gallery row. For example, 4 children and 5
        // images give 5 rows: 0 to 3 are type 0 and row 4 is type 1.
        int childCount = data.getChildCount(groupPosition);
        return (childPosition >= 0 && childPosition < childCount) ? 0 : (childPosition == childCount) ? 1 : 2;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Groups added by addGroupData have no child list, so they always get type 1 here.
        boolean hasChild = data.getChildCount(groupPosition) > 0;
        // Type 0 is a title header, used only in expanded mode for a group with children. Type 1
        // is a clickable sytaria row.
        return (hasChild && expandOnLoad) ? 0 : 1;
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // getChildCountWithGallery includes the gallery row, so the gallery row counts as last when it is
        // present.
        setItemMargin(holder, childPosition == data.getChildCountWithGallery(groupPosition) - 1);
        if (holder instanceof SytariaViewHolder) {
            ((SytariaViewHolder)holder).bind(forumStatus, data.getChild(groupPosition, childPosition));
        } else if (holder instanceof ImageGalleryHolder) {
            ImageGalleryHolder h = (ImageGalleryHolder)holder;
            Sytaria sytaria = data.getGroup(groupPosition);
            // A null group, as from a stale position, shows an empty strip instead of failing.
            List<String> imageUrls = sytaria == null ? new ArrayList<String>() : sytaria.getImageList();
            // The strip adapter is created once per holder. Later binds refill its own list in
            // place and redraw it, so a reused holder does not show the previous group's images.
            if (h.imageAdapter == null) {
                h.imageAdapter = new ImageGalleryHolder.ImageStripAdapter(h.context, imageUrls);
                h.recyclerView.setAdapter(h.imageAdapter);
            } else {
                h.imageAdapter.imageUrls.clear();
                h.imageAdapter.imageUrls.addAll(imageUrls);
                h.imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        if (holder instanceof SytariaTitleHolder) {
            SytariaTitleHolder h = ((SytariaTitleHolder)holder);
            Sytaria sytaria = data.getGroup(groupPosition);
            h.titleView.setText(sytaria.getName());
            // The synthetic "forums" group has no sytaria id, so its actions icon is hidden.
            if (StringUtils.isEmpty(sytaria.getSytariaId())) {
                h.moreActionIcon.setVisibility(View.INVISIBLE);
            } else {
                h.moreActionIcon.setVisibility(View.VISIBLE);
                // Subscribed groups show the unsubscribe drawable. Otherwise the icon is
                // INVISIBLE, which keeps its space in the layout.
                if (sytaria.isSubscribe()) {
                    h.titleIcon.setImageResource(R.drawable.unsubscribe_action);
                    h.titleIcon.setVisibility(View.VISIBLE);
                } else {
                    h.titleIcon.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof SytariaViewHolder) {
            // Flat-mode rows: only the last group gets the bottom margin and elevation.
            setItemMargin(holder, groupPosition == data.getGroupCount() - 1);
            ((SytariaViewHolder) holder).bind(forumStatus, data.getGroup(groupPosition));
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(final RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops taps from toggling groups, so groups open through code such as
        // expandAll, not through touches.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Child rows pass false where group rows pass subscribeEnabled, and they keep the
            // holder's default count and parent settings.
            SytariaViewHolder sytariaViewHolder = new SytariaViewHolder(inflater.inflate(R.layout.sytaria_itemview, parent, false), false);
            // Positions are resolved from the view at click time because the holder is reused. The
            // listener must be a SytariaClickListenerImpl.
            sytariaViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SytariaClickListenerImpl) listener).onSytariaClick(data.getChild(getGroupPosition(SytariaAdapter.this, v), getChildPosition(SytariaAdapter.this, v)));
                }
            });
            sytariaViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The presenter is cast to SytariaActionHelper. The child is looked up from
                    // the long-pressed view's current position.
                    SytariaFragment owner = ((SytariaClickListenerImpl) listener).owner;
                    ((SytariaActionHelper) owner.presenter).showActions(owner.activity, data.getChild(getGroupPosition(SytariaAdapter.this, v), getChildPosition(SytariaAdapter.this, v)), null);
                    // Returning true consumes the long press so the click does not also fire.
                    return true;
                }
            });
            return sytariaViewHolder;
        } else if (viewType == 1) {
            return new ImageGalleryHolder(inflater.inflate(R.layout.layout_only_recyclerview, parent, false));
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // On a title row only the more-action icon has a handler, and a tap on the rest of the
            // row does nothing.
            SytariaTitleHolder titleHolder = new SytariaTitleHolder(inflater.inflate(R.layout.layout_category_title, parent, false));
            titleHolder.moreActionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SytariaFragment owner = ((SytariaClickListenerImpl) listener).owner;
                    ((SytariaActionHelper) owner.presenter).showActions(owner.activity, data.getGroup(getGroupPosition(SytariaAdapter.this, v)), null);
                }
            });
            return titleHolder;
        } else if (viewType == 1){
            // The long press consumes the event, as it does on child rows, and a tap opens the
            // group's own sytaria.
            RecyclerView.ViewHolder holder = new SytariaViewHolder(inflater.inflate(R.layout.sytaria_itemview, parent, false), subscribeEnabled);
            ((SytariaViewHolder) holder).showChildCount = compact;
            ((SytariaViewHolder) holder).showParentForum = highlightFirst;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SytariaFragment owner = ((SytariaClickListenerImpl) listener).owner;
                    ((SytariaActionHelper) owner.presenter).showActions(owner.activity, data.getGroup(getGroupPosition(SytariaAdapter.this, v)), null);
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SytariaClickListenerImpl) listener).onSytariaClick(data.getGroup(getGroupPosition(SytariaAdapter.this, v)));
                }
            });
            return holder;
        }
        // Any other type falls back to a title holder, so this method always returns a holder.
        return new SytariaTitleHolder(inflater.inflate(R.layout.layout_category_title, parent, false));
    }

    /**
     * groups fixes the display order, and childrenByGroup maps each group to its children. The map
     * is keyed by Sytaria objects, so lookups follow Sytaria's equals and hashCode. singles
     * collects the sytarias that become children of the forums group.
     */
    public static class SytariaData {
        public LinkedHashMap<Sytaria, List<Sytaria>> childrenByGroup = new LinkedHashMap<>();
        public List<Sytaria> groups = new ArrayList<>();
        public List<Sytaria> singles = new ArrayList<>();

        public int getGroupCount() {
            return groups.size();
        }

        public int getChildCount(int groupPosition) {
            // Out-of-range positions, and groups with no entry in the map, give 0 instead of
            // throwing.
            if (isInvalidGroup(groupPosition)) {
                return 0;
            }

            Sytaria group = groups.get(groupPosition);
            return childrenByGroup.get(group) != null ? childrenByGroup.get(group).size() : 0;
        }

        // children plus one image gallery row when the group has at least three images
        public int getChildCountWithGallery(int groupPosition) {
            if (isInvalidGroup(groupPosition)) {
                return 0;
            }
            Sytaria group = groups.get(groupPosition);
            // Three or more images add one row. For example, 4 children with 3 images give 5 rows,
            // and 4 children with 2 images give 4. A group with no child list gives 0 even when it
            // has images.
            int imageCount = (group.getImageList() != null && group.getImageList().size() >= 3) ? 1 : 0;
            return childrenByGroup.get(group) != null ? childrenByGroup.get(group).size() + imageCount : 0;
        }

        public Sytaria getGroup(int groupPosition) {
            if (isInvalidGroup(groupPosition)) {
                return null;
            }

            return groups.get(groupPosition);
        }

        public Sytaria getChild(int groupPosition, int childPosition) {
            if (isInvalidGroup(groupPosition)) {
                return null;
            }
            Sytaria group = groups.get(groupPosition);
            List<Sytaria> children = childrenByGroup.get(group);
            // Any position outside the group list or its child list gives null, and the click path
            // passes that null on to onSytariaClick.
            return (children == null || childPosition < 0 || childPosition >= children.size()) ? null : childrenByGroup.get(group).get(childPosition);
        }

        public final boolean isInvalidGroup(int groupPosition) {
            return (groupPosition < 0 || groupPosition >= groups.size());
        }

        public void clear() {
            childrenByGroup.clear();
            groups.clear();
            singles.clear();
        }

        private void sort(Sytaria sytaria, List<Sytaria> childSubs) {
            // A sytaria becomes a group only if it is sub-only and has at least one child. A
            // sub-only sytaria with no children, and one with children that is not sub-only, both
            // go to singles.
            if (ForumUtils.isCollectionEmpty(childSubs) || !sytaria.isSubOnly()) {
                singles.add(sytaria);
            } else {
                childrenByGroup.put(sytaria, childSubs);
                groups.add(sytaria);
            }
        }

        /**
         * Adds a synthetic group with no sytaria id that cannot be subscribed. It holds all
         * singles and is skipped when there are none.
         */
        public void addTopForumHandler(String title, List<Sytaria> singles) {
            if (!ForumUtils.isCollectionEmpty(singles)) {
                Sytaria sytaria = new Sytaria();
                sytaria.setName(title);
                sytaria.setCanSubscribe(false);
                sytaria.setSubscribe(false);
                // The list passed in is stored as is, so in setSubforums the forums group's
                // children are the same list object as singles.
                childrenByGroup.put(sytaria, singles);
                groups.add(sytaria);
            }
        }

        /**
         * Replaces the groups and drops every child list, so each group is childless and gets type
         * 1. Null input changes nothing, and singles is left untouched.
         */
        public void addGroupData(List<Sytaria> subforums) {
            if (subforums != null) {
                childrenByGroup.clear();
                groups.clear();
                groups.addAll(subforums);
            }
        }
    }

    public interface SytariaActionListener {
    }

    public static int getChildPosition(SytariaAdapter adapter, final View view) {
        // Maps the view's flat adapter position through the manager to a child index, where a
        // group row yields -1. A view with no holder or no bound position gives NO_POSITION.
        final RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(view);
        if (vh != null) {
            final int flatPosition = vh.getAdapterPosition();
            if (flatPosition != RecyclerView.NO_POSITION) {
                return RecyclerViewExpandableItemManager.getPackedPositionChild(
                        adapter.expandableManager.getExpandablePosition(flatPosition));
            }
        }

        return RecyclerView.NO_POSITION;
    }

    public static int getGroupPosition(SytariaAdapter adapter, final View view) {
        // Same lookup for the group index. A stale view gives NO_POSITION, which the SytariaData
        // getters turn into null.
        final RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(view);
        if (vh != null) {
            final int flatPosition = vh.getAdapterPosition();
            if (flatPosition != RecyclerView.NO_POSITION) {
                return RecyclerViewExpandableItemManager.getPackedPositionGroup(
                        adapter.expandableManager.getExpandablePosition(flatPosition));
            }
        }

        return RecyclerView.NO_POSITION;
    }

}
