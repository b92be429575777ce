/*
 * Holds one customizable tab: its numeric id, name, an optional type string, and two visibility
 * flags, one for local and one for server. It uses custom serialization that writes only the id,
 * name and the two flags, in a fixed order. Because mType is not written, a deserialized bean has
 * no type, and getTabType then reports an empty string. Equality depends only on tabId, so two
 * beans with the same id but different names or flags count as equal.
 */
package com.melvodex.base.forum.tab;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CustomizationTabBean implements Serializable {

    public static final long serialVersionUID = 5695117500863750108L;
    /**
     * Optional type label, set only through setTabType; it is left out of writeObject, so it is
     * null after deserialization.
     */
    public String mType;
    public boolean isShowByLocal;
    public boolean isShowByServer;

    /**
     * Only the local flag is set here; isShowByServer starts false until setIsShowByServer is
     * called.
     */
    public CustomizationTabBean(int id, String name, boolean show) {
        this.tabId = id;
        this.tabName = name;
        this.isShowByLocal = show;
    }

    public int tabId;
    public String tabName;

    /**
     * Reads in exactly the order writeObject writes: int, String, boolean, boolean. Any exception
     * is caught and ignored, so fields not yet read keep their defaults (0, null, false).
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            tabId = stream.readInt();
            tabName = (String) stream.readObject();
            isShowByLocal = stream.readBoolean();
            isShowByServer = stream.readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * The write order here must stay in step with readObject, or every field after the first
     * mismatch is read as the wrong type.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            stream.writeInt(tabId);
            stream.writeObject(tabName);
            stream.writeBoolean(isShowByLocal);
            stream.writeBoolean(isShowByServer);
        }catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof CustomizationTabBean)) {
            return false;
        }

        CustomizationTabBean customizationTabBean = (CustomizationTabBean) o;

        // Example: beans (3, "Hot", true) and (3, "New", false) are equal, because only the ids
        // are compared.
        if (tabId != customizationTabBean.getTabId()){
            return false;
        }
        return true;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabType() {
        return mType == null ? "" : mType;
    }

    public boolean isShowByLocal() {
        return isShowByLocal;
    }

    public boolean isShowByServer() {
        return isShowByServer;
    }

    public void setIsShowByLocal(boolean mBoolean) {
        this.isShowByLocal = mBoolean;
    }

    public void setIsShowByServer(boolean mBoolean) {
        this.isShowByServer = mBoolean;
    }

    public void setTabId(int id) {
        this.tabId = id;
    }

    public void setTabName(String name) {
        this.tabName = name;
    }

    public void setTabType(String mType) {
        this.mType = mType;
    }
}
