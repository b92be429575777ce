/*
 * Builds the side menu's row model. getTabItem first picks a name, a string resource and an icon
 * for the fixed menu ids. A RebrandingTab, when given, then overrides the name, value and display
 * name, and a WEB tab switches to the web icon. Unknown ids keep an empty name and display name
 * unless a tab fills them in. The fields are set here, and the getters only read them.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;

import com.boiseriders.R;
import com.melvodex.base.config.RebrandingTab;

/**
 * One row of the forum home's side menu: a fixed menu id (see RebrandingTab.getMenuIdForTabName),
 * the rebranding tab it came from (name, value, display name), and its icons.
 */
public class TabItem {

    public int menuId;
    public String name = "";
    public String displayName = "";
    public String value = "";
    public int iconRes;
    public int iconSelected;

    public static TabItem getTabItem(Context context, int menuId) {
        return getTabItem(context, menuId, null);
    }

    /** The item for menuId; the tab, when given, names it and carries its value. */
    public static TabItem getTabItem(Context context, int menuId, RebrandingTab tab) {
        TabItem item = new TabItem();
        item.menuId = menuId;
        switch (menuId) {
            case 2002:
                item.name = "HOME";
                item.displayName = context.getString(R.string.tab_item_home);
                item.iconRes = R.drawable.ic_home_and_garden_svg;
                break;
            case 1027:
                item.name = "LOGIN";
                item.displayName = context.getString(R.string.tab_item_login);
                item.iconRes = R.drawable.ic_profile_setting;
                break;
            case 1026:
                item.name = "ACCOUNT";
                item.displayName = context.getString(R.string.register);
                item.iconRes = R.drawable.menu_add_more;
                break;
            case 1028:
                item.name = "PEOPLE";
                item.displayName = context.getString(R.string.members);
                item.iconRes = R.drawable.ic_profile_setting;
                break;
            case 1029:
                item.name = "SETTINGS";
                item.displayName = context.getString(R.string.tab_item_settings);
                item.iconRes = R.drawable.setting_icon;
                break;
            case 1032:
                item.name = "LOGOUT";
                item.displayName = context.getString(R.string.ics_slidingmenu_signout);
                item.iconRes = R.drawable.ic_feedsetting;
                break;
            // Any other id, such as a rebranding tab's, gets the subforum icon and keeps empty
            // strings until the tab below fills them.
            default:
                item.iconRes = R.drawable.subforums_w;
                break;
        }
        if (tab != null) {
            // The tab's name always replaces the fixed id's name; a null or empty display name
            // keeps the resource string.
            item.name = tab.getName();
            item.value = tab.getValue();
            if (tab.getDisplayName() != null && tab.getDisplayName().length() > 0) {
                item.displayName = tab.getDisplayName();
            }
            // Only WEB changes the icon; tabs with other names keep the icon chosen by id.
            if ("WEB".equalsIgnoreCase(tab.getName())) {
                item.iconRes = R.drawable.web_sytaria_w;
            }
        }
        // There is no separate selected drawable; the selected icon is always the normal one.
        item.iconSelected = item.iconRes;
        return item;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getValue() {
        return value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconSelected() {
        return iconSelected;
    }
}
