/*
 * Models one node of a cached forum tree, holding display data, subscription and notification
 * flags, and in-memory links to a parent and to children. Equality and hashing use only the pair
 * of sytaria id and forum id. Whether a node is a link is worked out on first request from its url
 * and a child lookup through the sytaria store, then kept in a field. The child list and parent
 * are transient, so Java serialization carries only the flat data; getChildForumList and
 * getImageList create empty lists whenever their fields are null.
 */
package com.melvodex.base.cache.dao.entity;

import com.melvodex.base.cache.dao.TkForumDaoCore;

import app.core.base.collection.CollectionUtils;
import app.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cached sytaria entry within a forum tree; identity is the pair of sytariaId and
 * melvodexForumId, so two instances with the same pair are equal whatever their other fields hold.
 */
public class Sytaria implements Serializable {
    public static final int TOP_FORUM_ITEM     = 0;
    public static final int MID_FORUM_ITEM     = 1;
    public static final int BOTTOM_FORUM_ITEM  = 2;

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 349992264881044238L;
    public Long id;
    /**
     * String fields start as empty strings, so a default-constructed instance can be compared,
     * hashed and printed without null checks; the long constructor can still set them to null.
     */
    public String sytariaId = "";
    public String melvodexForumId = "";
    public String melvodexForumLogo = "";
    public String melvodexForumName = "";
    public String categoryForumId = "";
    public String name = "";
    public String description = "";
    public String logoUrl = "";
    public String url = "";
    public String parentForumId = "";
    public String parentForumName = "";
     public String imageUrl = "";
     public Boolean isSubscribe = false;
     public Boolean canSubscribe = true;
     public Boolean isSubOnly = false;
     public Boolean isLink = false;
     public Boolean isProtected = false;
     public Boolean hasNotificationMode = false;
     public Boolean isCategory = false;
     public Boolean hasChild = false;
     public Integer level = 0;
     public Integer notificationMode = 0;
     /**
      * No initializer, so this starts null; getForumData reads null as false.
      */
     public Boolean isForumData;
     /**
      * Null until set or until getImageList is first called, which creates an empty list.
      */
     public ArrayList<String> imageList;
     @Deprecated
     public Boolean muteStatus = false;
    public String imagesJSONArrayString;
    /**
     * Cache for isLinkSytaria, where null means not yet computed.
     */
    public Boolean isLinkSytaria;
    @Deprecated
    public Boolean canCreatePoll = false;
    /**
     * Java serialization skips transient fields, and deserializing a Serializable class does not
     * run its field initializers, so this list comes back null; getChildForumList replaces that
     * null with a new list.
     */
    public transient ArrayList<Sytaria> childForumList = new ArrayList<Sytaria>();
    /**
     * Also transient, so it is null after deserialization, and nothing in this class restores it.
     */
    public transient Sytaria parentForum;

    public Sytaria() {
    }

    public Sytaria(Long id) {
        this.id = id;
    }

    /**
     * Takes 26 values in an order that differs from the field order. melvodexForumName, imageList
     * and isLinkSytaria are not parameters, so they keep their initial values ("", null, null),
     * and the link check still runs lazily.
     */
    public Sytaria(Long id, String sytariaId, String melvodexForumId, String name, String description, String logoUrl,
            String url, String parentForumId, String parentForumName , String imageUrl, Boolean isSubscribe, Boolean canSubscribe,
                    Boolean isSubOnly, Boolean isLink, Boolean isProtected, Boolean hasNotificationMode,
                    Boolean isCategory, Boolean hasChild, Integer level, Integer notificationMode,
                    String categoryForumId, String melvodexForumLogo, Boolean muteStatus, String imagesJSONArrayString,
                    Boolean isForumData, Boolean canCreatePoll) {
        this.id = id;
        this.sytariaId = sytariaId;
        this.melvodexForumId = melvodexForumId;
        this.name = name;
        this.description = description;
        this.logoUrl = logoUrl;
        this.url = url;
        this.parentForumId = parentForumId;
        this.parentForumName = parentForumName;
        this.imageUrl = imageUrl;
        this.isSubscribe = isSubscribe;
        this.canSubscribe = canSubscribe;
        this.isSubOnly = isSubOnly;
        this.isLink = isLink;
        this.isProtected = isProtected;
        this.hasNotificationMode = hasNotificationMode;
        this.isCategory = isCategory;
        this.hasChild = hasChild;
        this.level = level;
        this.notificationMode = notificationMode;
        this.categoryForumId = categoryForumId;
        this.melvodexForumLogo = melvodexForumLogo;
        this.muteStatus = muteStatus;
        this.imagesJSONArrayString = imagesJSONArrayString;
        this.isForumData = isForumData;
        this.canCreatePoll = canCreatePoll;
    }

    public String getSytariaId() {
        return sytariaId;
    }

    /**
     * Changing sytariaId or melvodexForumId changes equals and hashCode, so an instance already
     * held in a hash set or used as a map key would no longer be found there.
     */
    public void setSytariaId(String sytariaId){
        this.sytariaId = sytariaId;
    }

    public String getMelvodexForumId() {
        return melvodexForumId;
    }

    public void setMelvodexForumId(String melvodexForumId) {
        this.melvodexForumId = melvodexForumId;
    }

    public String getMelvodexForumLogo() {
        return melvodexForumLogo;
    }

    public void setMelvodexForumLogo(String melvodexForumLogo) {
        this.melvodexForumLogo = melvodexForumLogo;
    }

    public String getMelvodexForumName() {
        return melvodexForumName;
    }

    public void setMelvodexForumName(String melvodexForumName) {
        this.melvodexForumName = melvodexForumName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParentForumId() {
        return parentForumId;
    }

    public void setParentForumId(String parentForumId) {
        this.parentForumId = parentForumId;
    }

    public String getParentForumName() {
        return parentForumName;
    }

    public void setParentForumName(String parentForumName) {
        this.parentForumName = parentForumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the field as stored, so after setSubscribe(null) this is null, unlike getForumData,
     * which maps null to false.
     */
    public Boolean isSubscribe() {
        return isSubscribe;
    }

    /**
     * Starts true and is returned raw, including null if one was passed in.
     */
    public Boolean canSubscribe(){
        return canSubscribe;
    }

    public void setSubscribe(Boolean subscribe) {
        isSubscribe = subscribe;
    }

    public void setCanSubscribe(Boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public Boolean isSubOnly() {
        return isSubOnly;
    }

    public void setIsSubOnly(Boolean isSubOnly) {
        this.isSubOnly = isSubOnly;
    }

    @Deprecated
    public Boolean isLink() {
        return isLink;
    }

    @Deprecated
    public void setIsLink(Boolean isLink) {
        this.isLink = isLink;
    }

    public Boolean isProtected() {
        return isProtected;
    }

    public void setIsProtected(Boolean isProtected) {
        this.isProtected = isProtected;
    }

    public Boolean getHasNotificationMode() {
        return hasNotificationMode;
    }

    public void setHasNotificationMode(Boolean hasNotificationMode) {
        this.hasNotificationMode = hasNotificationMode;
    }

    public Boolean isCategory() {
        return isCategory;
    }

    public void setIsCategory(Boolean isCategory) {
        this.isCategory = isCategory;
    }

    public Integer getNotificationMode() {
        return notificationMode;
    }

    public void setNotificationMode(Integer notificationMode) {
        this.notificationMode = notificationMode;
    }

    /**
     * Lazily replaces a null list, for example after deserialization, so the result is never null.
     * It is the field itself, so adding children to it changes this node.
     */
    public ArrayList<Sytaria> getChildForumList() {
        if(childForumList == null) {
            childForumList = new ArrayList<Sytaria>();
        }
        return childForumList;
    }

    public void  setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return this.level;
    }

    public Boolean hasChild() {
        return hasChild;
    }

    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Sytaria){
            // Dereferences the other object's sytariaId, so a null sytariaId on either side
            // throws instead of returning false; both ids must be non-null for comparisons to
            // work.
            return ((Sytaria) o).sytariaId.equals(sytariaId)&&((Sytaria) o).melvodexForumId.equals(melvodexForumId);
        }else{
            return false;
        }
    }

    public String getCategoryForumId() {
        return categoryForumId;
    }

    public void setCategoryForumId(String categoryForumId) {
        this.categoryForumId = categoryForumId;
    }

    @Deprecated
    public boolean isMuteStatus(){
        // Unboxes muteStatus into a primitive boolean, so a null set through setMuteStatus or the
        // long constructor throws NullPointerException here.
        return muteStatus;
    }

    @Deprecated
    public void setMuteStatus(Boolean muteStatus){
        this.muteStatus = muteStatus;
    }

    public Boolean getForumData() {
        // Null reads as false; an instance from the no-argument constructor has isForumData null
        // and so reports false.
        return isForumData == null ? false : isForumData;
    }

    public void setForumData(Boolean forumData) {
        isForumData = forumData;
    }

    /**
     * Uses the same lazy creation as getChildForumList. imageList is not transient, so a
     * serialized list survives, and the returned list is the field itself.
     */
    public ArrayList<String> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Stored independently of imageList; setting one does not change the other.
     */
    public String getImagesJSONArrayString() {
        return imagesJSONArrayString;
    }

    public void setImagesJSONArrayString(String imagesString) {
        this.imagesJSONArrayString = imagesString;
    }

    /**
     * A sytaria with a URL and no stored children counts as a link; the result is cached.
     */
    public Boolean isLinkSytaria() {
        // Computed once and kept in the field; later changes to url or to the stored children do
        // not change the answer unless isLinkSytaria is reset to null.
        if (isLinkSytaria == null) {
            // Both parts must hold: a non-empty url and no children found in the sytaria store
            // for this forum and sytaria id. The store is queried only when the url is non-empty.
            if (!StringUtils.isEmpty(getUrl())
                    && CollectionUtils.isEmpty(TkForumDaoCore.getSytariaDao()
                            .fetchChildData(getMelvodexForumId(), getSytariaId()))
            ) {
                isLinkSytaria = true;
            } else {
                isLinkSytaria = false;
            }
        }
        // Returns the cached value. For example, a non-empty url with an empty child list from the
        // store gives true, and the same url with one child gives false.
        return isLinkSytaria;
    }

    @Deprecated
    public Boolean getCanCreatePoll() {
        return canCreatePoll;
    }
    @Deprecated
    public void setCanCreatePoll(Boolean canCreatePoll) {
        this.canCreatePoll = canCreatePoll;
    }

    @Override
    public String toString() {
        // Prints only the identity pair and the name, for example Sytaria{sytariaId='s1',
        // melvodexForumId='f1', name='News'}.
        final StringBuilder sb = new StringBuilder("Sytaria{");
        sb.append("sytariaId='").append(sytariaId).append('\'');
        sb.append(", melvodexForumId='").append(melvodexForumId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Sums the hash codes of the same two fields that equals compares, so instances that are
        // equal also hash alike; as in equals, both ids must be non-null.
        int result = melvodexForumId.hashCode();
        result = result + sytariaId.hashCode();
        return result;
    }
}
