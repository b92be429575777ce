/*
 * Holds one configurable tab of a rebranded app: its ids, name, display label, value, ordering,
 * default flag and a derived menu id. parse builds a tab from a JSON object, then derives the menu
 * id from the name and value through getMenuIdForTabName. That method maps known names to fixed
 * ids, and maps the WEB and SUB-FORUM names to ids computed from the value. getMenuId recomputes
 * the id lazily while it is still zero, and custom readObject and writeObject store the fields in
 * one fixed order.
 */
package com.melvodex.base.config;

import app.core.JsonFieldReader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class RebrandingTab implements Serializable {

    public static final long serialVersionUID = -6826433037317940535L;
    public int mTabId;
    public int mRebrandingId;
    public String mName;
    public String mDisplayName;
    public String mValue;
    public int mOrder;
    public boolean mIsDefault;
    /**
     * Zero means no menu id has been set or derived, and getMenuId treats it as a signal to
     * recompute.
     */
    public int mMenuId = 0;

    public RebrandingTab() {}

    public RebrandingTab(String name, String displayName, String value, int order, boolean isDefault, int menuId) {
        mName = name;
        mDisplayName = displayName;
        mValue = value;
        mOrder = order;
        mIsDefault = isDefault;
        mMenuId = menuId;
    }

    /**
     * Matches the name case-insensitively, so "profile" and "PROFILE" both give 1010; a null name,
     * an unrecognised name, or WEB or SUB-FORUM with a null value all yield 0.
     */
    public static int getMenuIdForTabName(String tabName, String tabValue) {
        if (tabName == null) {
            return 0;
        }
        if (tabName.equalsIgnoreCase("PROFILE")) {
            return 1010;
        } else if (tabName.equalsIgnoreCase("TRENDING")) {
            return 2002;
        } else if (tabName.equalsIgnoreCase("SUBSCRIBED")) {
            return 1019;
        } else if (tabName.equalsIgnoreCase("PARTICIPATED")) {
            return 1014;
        } else if (tabName.equalsIgnoreCase("UNREAD")) {
            return 1013;
        } else if (tabName.equalsIgnoreCase("TIMELINE")) {
            return 1016;
        } else if (tabName.equalsIgnoreCase("BROWSE")) {
            return 7003;
        } else if (tabName.equalsIgnoreCase("PEOPLE")) {
            return 1028;
        } else if (tabName.equalsIgnoreCase("BLOG")) {
            return 1201;
        } else if (tabName.equalsIgnoreCase("LOGIN")) {
            return 1027;
        } else if (tabName.equalsIgnoreCase("ACCOUNT")) {
            return 1026;
        } else if (tabName.equalsIgnoreCase("SETTINGS")) {
            return 1029;
        } else if (tabName.equalsIgnoreCase("CHAT")) {
            return 1091;
        } else if (tabName.equalsIgnoreCase("WEB")) {
            if (tabValue == null) {
                return 0;
            }
            // dynamic menu id derived from the tab's value
            return 2000 + tabValue.hashCode();
        } else if (tabName.equalsIgnoreCase(("SUB-FORUM"))) {
            if (tabValue == null) {
                return 0;
            }
            // Same derivation as WEB: a value "a" has hashCode 97, giving 2000 + 97 = 2097.
            return 2000 + tabValue.hashCode();
        }
        return 0;
    }

    /**
     * Reads through the getters, which turn null fields into empty strings, so the null checks in
     * the other overload never fire from this path.
     */
    public static int getMenuIdForTabName(RebrandingTab tab) {
        return getMenuIdForTabName(tab.getName(), tab.getValue());
    }

    /**
     * Missing JSON keys fall back to 0, empty strings and false; only a null object returns null.
     */
    public static RebrandingTab parse(JSONObject boardObj) {
        if (boardObj == null)
            return null;

        JsonFieldReader reader = new JsonFieldReader(boardObj);
        RebrandingTab tab = new RebrandingTab();
        tab.setTabId(reader.optInt("id", 0));
        tab.setRebrandingId(reader.optInt("rid", 0));
        tab.setName(reader.optString("name", ""));
        tab.setDisplayName(reader.optString("display_name", ""));
        tab.setValue(reader.optString("value", ""));
        tab.setOrder(reader.optInt("ordering", 0));
        tab.setIsDefault(reader.optBoolean("is_default", false));
        // Must come after setName and setValue, since the derived id is computed from those two
        // fields.
        tab.setMenuId(getMenuIdForTabName(tab));
        return tab;
    }


    /**
     * Reads fields in exactly the order writeObject writes them, and no default fields are read,
     * so reordering either method or adding a field to only one misaligns the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        mTabId = in.readInt();
        mRebrandingId = in.readInt();
        mName = in.readUTF();
        mDisplayName = in.readUTF();
        mValue = in.readUTF();
        mOrder = in.readInt();
        mIsDefault = in.readBoolean();
        mMenuId = in.readInt();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(mTabId);
        out.writeInt(mRebrandingId);
        // Written through the getters because writeUTF rejects null; a null name is stored, and
        // later read back, as an empty string.
        out.writeUTF(getName());
        out.writeUTF(getDisplayName());
        out.writeUTF(getValue());
        out.writeInt(mOrder);
        out.writeBoolean(mIsDefault);
        out.writeInt(mMenuId);
    }

    public String getDisplayName() {
        return mDisplayName == null ? "" : mDisplayName;
    }

    public int getMenuId() {
        // Recomputes on every call while the result stays 0, as it does for unrecognised names.
        if (mMenuId == 0)
            mMenuId = getMenuIdForTabName(this);
        return mMenuId;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getRebrandingId() {
        return mRebrandingId;
    }

    public int getTabId() {
        return mTabId;
    }

    public String getValue() {
        return mValue == null ? "" : mValue;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setRebrandingId(int rebrandingId) {
        mRebrandingId = rebrandingId;
    }

    public void setTabId(int tabId) {
        mTabId = tabId;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
