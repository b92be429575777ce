/*
 * Maps adapter positions of the subscribed-forum list onto leading header slots, a copied
 * OrderedItem list and one trailing slot, and lazily loads and caches each forum's sytaria list.
 * The header count depends on the showTip and showLessTags flags and on whether the context is a
 * FollowingGroupsActivity; with one, the extra header is the "less_tags" slot and there is no
 * trailing slot. getItem, isPlaceholder and both sytaria lookups derive their answers from these
 * counts, so the flags must be set before positions are resolved.
 */
package app.subscribe.adapter;

import android.content.Context;

import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import app.core.ColorUtils;
import app.model.link.OrderedItem;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumDataProvider {
    public ArrayList<OrderedItem> items;
    public boolean showTip = false;
    public boolean showLessTags = false;
    public Context context;
    public HashMap<Integer, List<Sytaria>> sytariaCache;

    /**
     * Replaces the contents in place and keeps the same list object; null or empty input leaves an
     * empty list.
     */
    public void setItems(List<OrderedItem> items) {
        if (this.items != null) this.items.clear();
        if (this.items == null) this.items = new ArrayList<>();
        if (items != null && items.size() != 0) {
            this.items.addAll(items);
        }
    }

    public ForumDataProvider(ArrayList<OrderedItem> items, Context context) {
        this.setItems(items);
        this.context = context;
    }

    public int getItemCount() {
        // Example: 5 items, showTip true, showLessTags false, other context: 5 + 1 header + 1
        // trailing slot = 7.
        return items.size() + getHeaderCount() + getTipCount();
    }

    public int getHeaderCount() {
        int h = 0;
        if (showTip) h++;
        if (showLessTags) h++;
        if (context instanceof FollowingGroupsActivity)
            h++;
        return h;
    }

    public boolean isLessTagsItem(int position) {
        if (context instanceof FollowingGroupsActivity)
            return false;
        // The trailing slot sits right after the last item; with 1 header and 5 items that is
        // position 6.
        if (position == items.size() + getHeaderCount())
            return true;
        return false;
    }

    public boolean isTrailingItem(int position) {
        return (position >= items.size() + getHeaderCount());
    }

    public Object getItem(int position) {
        if (isTrailingItem(position) && isLessTagsItem(position))
            return "less_tags";
        if (position < getHeaderCount())
            if (context instanceof FollowingGroupsActivity)
                return "less_tags";
            else
                return "header_tip";
        return items.get(position - getHeaderCount());
    }

    public boolean isPlaceholder(int position) {
        return isTrailingItem(position) || position < getHeaderCount();
    }

    public int getTipCount() {
        return context instanceof FollowingGroupsActivity ? 0 : 1;
    }

    public int getSytariaCount(int position) {
        if (isPlaceholder(position)) return 0;
        MelvodexForum item = (MelvodexForum) getItem(position);
        if (sytariaCache == null) sytariaCache = new HashMap<>();
        List<Sytaria> subforums;
        // Lookups are cached by forum id, including null results, which count as zero; getSytaria
        // reads and fills the same cache.
        if (sytariaCache.containsKey(item.getId())) {
            subforums = sytariaCache.get(item.getId());
        } else {
            subforums = ColorUtils.getSubforums(item.getId().intValue());
            sytariaCache.put(item.getId(), subforums);
        }
        return subforums != null ? subforums.size() : 0;
    }

    public Object getSytaria(int position, int sytariaIndex) {
        if (isPlaceholder(position)) return null;

        MelvodexForum item = (MelvodexForum) getItem(position);
        if (sytariaCache == null) sytariaCache = new HashMap<>();
        List<Sytaria> subforums;
        if (sytariaCache.containsKey(item.getId())) {
            subforums = sytariaCache.get(item.getId());
        } else {
            subforums = ColorUtils.getSubforums(item.getId().intValue());
            sytariaCache.put(item.getId(), subforums);
        }
        if (ForumUtils.isNotEmpty(subforums) && subforums.size() > sytariaIndex) {
            return subforums.get(sytariaIndex);
        }

        return null;
    }
}
