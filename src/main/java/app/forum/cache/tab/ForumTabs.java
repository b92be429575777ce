/*
 * Holds the customization tabs of one forum together with the context and forum status they belong
 * to, taking the forum model from that status when it is present. The static helpers build the
 * fixed six-entry default tab list and reorder a tab list by the saved customization beans,
 * matching each tab's menu id to a bean's tab id.
 */
package app.forum.cache.tab;

import android.content.Context;

import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.tab.CustomizationTabBean;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.List;

public class ForumTabs {
    public ArrayList<CustomizationTabBean> tabs;
    public MelvodexForum melvodexForum;

    public Context context;
    public ForumStatus forumStatus = null;

    public ForumTabs(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        // With a null forumStatus, melvodexForum stays null.
        if (forumStatus != null)
            melvodexForum = forumStatus.melvodexForum;
    }

    /**
     * Builds a new list on each call, so a caller can change it without affecting the defaults
     * returned later.
     */
    public static ArrayList<RebrandingTab> defaultTabs() {
        ArrayList<RebrandingTab> defTabs = new ArrayList<>();

        defTabs.add(new RebrandingTab("blog", "Blog", "", 1, false, 1201));
        defTabs.add(new RebrandingTab("browse", "Browse", "", 2, true, 7003));
        defTabs.add(new RebrandingTab("trending", "Trending", "", 3, false, 2002));
        defTabs.add(new RebrandingTab("timeline", "Timeline", "", 4, false, 1016));
        defTabs.add(new RebrandingTab("unread", "Unread", "", 5, false, 1013));
        defTabs.add(new RebrandingTab("subscribed", "Subscribed", "", 6, false, 1019));

        return defTabs;
    }

    /**
     * The tabs in the order the user saved (CustomizationTabsActivity), without the ones the user
     * hid; tabs the saved order does not name follow in their own order.
     */
    public static List<RebrandingTab> inSavedOrder(List<RebrandingTab> tabs, List<CustomizationTabBean> order) {
        ArrayList<RebrandingTab> ordered = new ArrayList<>();
        ArrayList<RebrandingTab> rest = new ArrayList<>(tabs);
        for (CustomizationTabBean bean : order) {
            for (RebrandingTab tab : tabs) {
                // The remove runs before the visibility test, so a hidden tab also leaves rest and
                // is dropped entirely. A tab matched by a second bean is already gone from rest
                // and is not added again. Example: tabs blog, browse, trending with beans trending
                // (shown) and blog (hidden) give trending, browse.
                if (tab.getMenuId() == bean.getTabId() && rest.remove(tab) && bean.isShowByLocal()) {
                    ordered.add(tab);
                }
            }
        }
        ordered.addAll(rest);
        return ordered;
    }

    /**
     * Creates the list on the first call and keeps it in the tabs field, so this never returns
     * null and later calls get the same list.
     */
    public ArrayList<CustomizationTabBean> getTabs() {
        if (tabs == null)
            tabs = new ArrayList<>();
        return tabs;
    }
}
