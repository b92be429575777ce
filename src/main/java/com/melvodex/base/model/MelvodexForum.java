/*
 * Wraps a forum's stored row (TkForum), the user's login on it (ForumAccount) and its ads, so the
 * rest of the app reads and writes one object while the two rows stay the storage. Almost every
 * getter and setter passes straight through to one of the two rows; the few that derive values
 * trim urls, parse user ids, hash passwords or map status codes. The forum id lives in TkForum and
 * is copied into the account's forum id by the constructor, setId and getForumAccount, which keeps
 * the pair linked. Equality, hashing and the order key all rest on that id, and the
 * subscribed-topic calls pass it as text to the local cache service.
 */
package com.melvodex.base.model;

import android.net.Uri;
import android.text.TextUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.ForumAccount;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.cache.dao.entity.TkForum;
import com.melvodex.base.cache.dao.entity.TkForumAd;

import app.model.link.OrderedItem;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A forum the app knows, with the user's account on it: one TK_FORUM row (the forum), one
 * FORUM_ACCOUNT row (the login) and the forum's ads. A user id of 0 means a guest.
 */
public class MelvodexForum implements Serializable, OrderedItem {
    /**
     * Fixed so that serialized forums still read back after the class changes; a new value makes
     * older serialized copies fail to load.
     */
    public static final long serialVersionUID = -2958431776170958345L;

    /**
     * The stored forum row; the constructor swaps a null argument for an empty row, so it is not
     * null after construction.
     */
    public TkForum tkForum;
    /**
     * The user's login on this forum; its forum id is copied from tkForum by the constructor,
     * setId and getForumAccount.
     */
    public ForumAccount forumAccount;
    /**
     * Not null after the constructor or setForumAdList, which both swap a null for an empty list.
     */
    public List<TkForumAd> forumAdList;

    /** Ads of this forum sorted by place; filled when first needed. */
    public ArrayList<TkForumAd> mForumTopicAdList = new ArrayList<>();
    public ArrayList<TkForumAd> mTkForumTopicDetailAdList = new ArrayList<>();

    /**
     * Held only on this object, not in TkForum or ForumAccount, so storing the rows does not keep
     * it.
     */
    public boolean localCreatedForum;
    /**
     * Avatar limits held only on this object; this class only reads them, so they stay 0 until
     * written directly.
     */
    public int max_avatar_width;
    public int max_avatar_height;
    public int max_avatar_size;
    /**
     * Set together with the stored conversation flag by setSupportConve.
     */
    public boolean supportConve;

    public MelvodexForum() {
        // An empty forum row, an empty login whose forum id is taken from that row, and an empty
        // ad list.
        this(new TkForum(), new ForumAccount(), null);
    }

    public MelvodexForum(TkForum tkForum, ForumAccount forumAccount, List<TkForumAd> forumAdList) {
        this.tkForum = tkForum == null ? new TkForum() : tkForum;
        // Reads the id from this.tkForum, not the argument, so a null forum still gives the new
        // account the id of the empty replacement row.
        this.forumAccount = forumAccount == null ? new ForumAccount(this.tkForum.getId()) : forumAccount;
        this.forumAdList = forumAdList == null ? new ArrayList<TkForumAd>() : forumAdList;
    }

    public TkForum getTkForum() {
        return tkForum;
    }

    public ForumAccount getForumAccount() {
        // the account row always belongs to this forum
        forumAccount.setForumId(tkForum.getId());
        return forumAccount;
    }

    public List<TkForumAd> getForumAdList() {
        return forumAdList;
    }

    public void setForumAdList(List<TkForumAd> forumAdList) {
        this.forumAdList = forumAdList == null ? new ArrayList<TkForumAd>() : forumAdList;
    }

    /** Copies the login (user, password, list order, status) of another copy of this forum. */
    public void copyProperties(MelvodexForum other) {
        // A null source leaves this forum untouched.
        if (other == null) {
            return;
        }
        // Copies the login fields one by one into this object's own account, so the forum id and
        // both row objects stay this forum's own.
        ForumAccount src = other.forumAccount;
        forumAccount.setUserId(src.getUserId());
        forumAccount.setUserName(src.getUserName());
        forumAccount.setDisplayName(src.getDisplayName());
        forumAccount.setPassword(src.getPassword());
        forumAccount.setUserIconUrl(src.getUserIconUrl());
        forumAccount.setPostCount(src.getPostCount());
        forumAccount.setListOrder(src.getListOrder());
        forumAccount.setSsoStatus(src.getSsoStatus());
        forumAccount.setUseAuEmail(src.getUseAuEmail());
        // Besides the login, carries over favorite, visit count, last visit time and channel from
        // the other forum's row; name, url and id are not copied.
        tkForum.setIsFavoriteForum(other.isFavorite());
        tkForum.setVisitCounts(other.getVisitCounts());
        tkForum.setLastVisitTimestamp(other.getLastVisitTimestamp());
        tkForum.setChannel(other.getChannel());
    }

    // ---- forum ----

    public Integer getId() {
        // TkForum keeps the id as a Long; a null id stays null here rather than becoming 0.
        return tkForum.getId() == null ? null : tkForum.getId().intValue();
    }

    public void setId(Integer id) {
        tkForum.setId(id == null ? null : id.longValue());
        // Keeps the account row pointing at the new id; setting only tkForum would leave the login
        // tied to the old forum.
        forumAccount.setForumId(tkForum.getId());
    }

    public String getName() {
        return tkForum.getName();
    }

    public void setName(String name) {
        tkForum.setName(name);
    }

    public String getDescription() {
        return tkForum.getDescription();
    }

    public void setDescription(String description) {
        tkForum.setDescription(description);
    }

    public String getUrl() {
        return tkForum.getUrl();
    }

    public void setUrl(String url) {
        tkForum.setUrl(url);
    }

    /** The forum url without scheme and trailing slash, e.g. "forum.example/board". */
    public String getShortUrl() {
        String url = getUrl();
        if (url == null) {
            return "";
        }
        url = url.replaceFirst("^(?i)https?://", "");
        // Removes every trailing slash, so "forum.example/board//" ends as "forum.example/board".
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The host of the forum url, e.g. "www.forum.example". */
    public String getHostUrl() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.matches("(?i)^[a-z]+://.*")) {
            url = "http://" + url;
        }
        String host = Uri.parse(url).getHost();
        // A url that Uri cannot take a host from gives an empty string, never null.
        return host == null ? "" : host;
    }

    /** The host without a leading "www.". */
    public String getDomainUrl() {
        String host = getHostUrl();
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public void setSignatureType(Integer signatureType) {
        tkForum.setSignatureType(signatureType);
    }

    public int getApiLevel() {
        return tkForum.getApiLevel();
    }

    public void setApiLevel(int apiLevel) {
        tkForum.setApiLevel(apiLevel);
    }

    public void setTotalThreads(Integer totalThreads) {
        tkForum.setTotalThreads(totalThreads);
    }

    public void setMelvodexUserCount(Integer count) {
        tkForum.setMelvodexUserCount(count);
    }

    public int getSiteType() {
        return tkForum.getSiteType();
    }

    public void setSiteType(int siteType) {
        tkForum.setSiteType(siteType);
    }

    public void setChatOption(int chatOption) {
        tkForum.setChatOption(chatOption);
    }

    public void setForumFollowStatus(ForumFollowStatus status) {
        tkForum.setForumFollowStatus(status.value());
    }

    public String getIconUrl() {
        return tkForum.getIconUrl();
    }

    public void setIconUrl(String iconUrl) {
        tkForum.setIconUrl(iconUrl);
    }

    /** True when the forum has no logo of its own but the stock one. */
    public boolean isDefaultIcon() {
        String icon = getIconUrl();
        // Any url containing "default" in any letter case counts, e.g. ".../Default_Logo.png"; a
        // null url counts as a custom icon.
        return icon != null && icon.toLowerCase(Locale.US).contains("default");
    }

    public String getFolder() {
        return tkForum.getFolder();
    }

    public void setFolder(String folder) {
        tkForum.setFolder(folder);
    }

    public String getExt() {
        return tkForum.getExt();
    }

    public void setExt(String ext) {
        tkForum.setExt(ext);
    }

    public String getVersion() {
        return tkForum.getVersion();
    }

    public void setVersion(String version) {
        tkForum.setVersion(version);
    }

    public void setProductUrl(String productUrl) {
        tkForum.setProductUrl(productUrl);
    }

    public String getCms_url() {
        return tkForum.getCmsUrl();
    }

    public void setCms_url(String cmsUrl) {
        tkForum.setCmsUrl(cmsUrl);
    }

    public void setGa(String ga) {
        tkForum.setGa(ga);
    }

    public String getType() {
        return tkForum.getType();
    }

    public void setType(String type) {
        tkForum.setType(type);
    }

    public void setFromByoAccountChannel(String channel) {
        tkForum.setIsFromByoAccountChannel(channel);
    }

    public String getChannel() {
        return tkForum.getChannel();
    }

    public void setChannel(String channel) {
        tkForum.setChannel(channel);
    }

    public void setForum_tag(String forumTag) {
        tkForum.setForumTag(forumTag);
    }

    public String getHeaderImgUrl() {
        return tkForum.getHeaderImgUrl();
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        tkForum.setHeaderImgUrl(headerImgUrl);
    }

    public String getUserAgent() {
        return tkForum.getUserAgent();
    }

    public void setUserAgent(String userAgent) {
        tkForum.setUserAgent(userAgent);
    }

    /** Url paths the app leaves to the browser. */
    public String getIgnoreStr() {
        return tkForum.getIgnoreStr();
    }

    public void setIgnoreStr(String ignoreStr) {
        tkForum.setIgnoreStr(ignoreStr);
    }

    public boolean isFavorite() {
        return tkForum.getIsFavoriteForum();
    }

    public void setFavorite(boolean favorite) {
        tkForum.setIsFavoriteForum(favorite);
    }

    public void setSupportTkUpload(boolean support) {
        tkForum.setIsSupportTkUpload(support);
    }

    public void setHasImage(boolean hasImage) {
        tkForum.setHasImage(hasImage);
    }

    public void setPush(boolean push) {
        tkForum.setIsPush(push);
    }

    public void setSupportConve(boolean support) {
        supportConve = support;
        // Keeps the supportConve field and the stored flag in step; writing either one alone
        // leaves them disagreeing.
        tkForum.setIsSupportConversation(support);
    }

    public void setFeed(boolean feed) {
        tkForum.setIsFeed(feed);
    }

    public void setMedia_sharing(boolean mediaSharing) {
        tkForum.setMediaSharing(mediaSharing);
    }

    public void setmIsSupportCometChat(boolean support) {
        tkForum.setIsSupportCometChat(support);
    }

    public boolean isUnpublished() {
        // Boolean.TRUE.equals makes an unset (null) flag read as false.
        return Boolean.TRUE.equals(tkForum.getIsUnpublished());
    }

    public void setIsUnpublished(boolean unpublished) {
        tkForum.setIsUnpublished(unpublished);
    }

    public void setGlobalPush(boolean globalPush) {
        tkForum.setGlobalPush(globalPush);
    }

    public boolean isDeleted() {
        return Boolean.TRUE.equals(tkForum.getIsDeleted());
    }

    public void setIsDeleted(boolean deleted) {
        tkForum.setIsDeleted(deleted);
    }

    public void setHasGroupChat(boolean hasGroupChat) {
        tkForum.setHasGroupChat(hasGroupChat);
    }

    public void setMemberOlnyChat(boolean memberOnlyChat) {
        tkForum.setMemberOnlyChat(memberOnlyChat);
    }

    public void setHomeChat(boolean homeChat) {
        tkForum.setHomeChat(homeChat);
    }

    public void setByoStoreUrl(String url) {
        tkForum.setByoStoreUrl(url);
    }

    public void setAppAndroidId(String id) {
        tkForum.setAppAndroidId(id);
    }

    public void setEnableRLink(boolean enable) {
        tkForum.setEnableRLink(enable);
    }

    public void setCipher(String cipher) {
        tkForum.setCipher(cipher);
    }

    public void setForumImageUrlList(ArrayList<String> images) {
        // The list is stored as one JSON array string of its items, e.g. ["a.png","b.png"].
        tkForum.setImagesJSONArrayString(new org.json.JSONArray(images).toString());
    }

    public int getVisitCounts() {
        return tkForum.getVisitCounts();
    }

    public void setVisitCounts(int visitCounts) {
        tkForum.setVisitCounts(visitCounts);
    }

    public long getLastVisitTimestamp() {
        return tkForum.getLastVisitTimestamp();
    }

    public void setLastVisitTimestamp(long timestamp) {
        tkForum.setLastVisitTimestamp(timestamp);
    }

    public String getPiwikId() {
        return tkForum.getPiwikId();
    }

    public void setPiwikId(String piwikId) {
        tkForum.setPiwikId(piwikId);
    }

    public String getColor() {
        return tkForum.getColor();
    }

    public void setColor(String color) {
        tkForum.setColor(color);
    }

    public void setForumSsoType(int type) {
        tkForum.setForumSsoType(type);
    }

    /** A group made by a user (TTG) has a ttg type; 1 is the first stage. */
    public boolean isTtg() {
        // Type 0 makes all three ttg checks false; 1 makes isTtg and isTtgStage1 true; 2 or more
        // makes isTtg and isTtgStageOver1 true.
        return tkForum.getForumSsoType() > 0;
    }

    public boolean isTtgStage1() {
        return tkForum.getForumSsoType() == 1;
    }

    public boolean isTtgStageOver1() {
        return tkForum.getForumSsoType() > 1;
    }

    /** A group whose users are created by the group (ttg_user_create). */
    public boolean isTtm() {
        // Reads the same newTtgType value as isNewTtgType, so the two always agree.
        return tkForum.getNewTtgType() > 0;
    }

    public boolean isNewTtgType() {
        return tkForum.getNewTtgType() > 0;
    }

    public void setNewTtgType(int type) {
        tkForum.setNewTtgType(type);
    }

    public int getLiteForumId() {
        return tkForum.getLiteForumId();
    }

    public void setLiteForumId(int liteForumId) {
        tkForum.setLiteForumId(liteForumId);
    }

    /** A lite forum is one with a lite forum id; it shows one topic stream. */
    public boolean isLiteMode() {
        // A lite forum id of 0 or less means a full forum.
        return tkForum.getLiteForumId() > 0;
    }

    public String getWelcomeMessage() {
        return tkForum.getWelcomeMessage();
    }

    public void setWelcomeMessage(String message) {
        tkForum.setWelcomeMessage(message);
    }

    public boolean enableWelcomeMessage() {
        return tkForum.getEnableWelcomeMessage();
    }

    public void setEnableWelcomeMessage(boolean enable) {
        tkForum.setEnableWelcomeMessage(enable);
    }

    public boolean isOwner() {
        return tkForum.getOwner();
    }

    public void setOwner(boolean owner) {
        tkForum.setOwner(owner);
    }

    public void setAdultForum(boolean adult) {
        tkForum.setAdultForum(adult);
    }

    public void setDonationEnable(boolean enable) {
        tkForum.setDonationEnable(enable);
    }

    public void setDonationMessage(String message) {
        tkForum.setDonationMessage(message);
    }

    public boolean isLocalCreatedForum() {
        return localCreatedForum;
    }

    public int getMax_avatar_width() {
        return max_avatar_width;
    }

    public int getMax_avatar_height() {
        return max_avatar_height;
    }

    public int getMax_avatar_size() {
        return max_avatar_size;
    }

    // ---- account ----

    /** The forum user id as text; empty for a guest. */
    public String getUserId() {
        // Ids of 0 or below read as no user, e.g. 0 gives "" and 42 gives "42".
        int uid = forumAccount.getUserId();
        return uid > 0 ? String.valueOf(uid) : "";
    }

    public int getUserIdInt() {
        return forumAccount.getUserId();
    }

    /** A missing or non-numeric id makes the account a guest one. */
    public void setUserId(String userId) {
        int uid = 0;
        try {
            // Surrounding spaces are trimmed, so " 42 " stores 42; text that is not an int,
            // including one too large for an int such as "99999999999", throws and stores 0.
            uid = userId == null ? 0 : Integer.parseInt(userId.trim());
        } catch (NumberFormatException e) {
            uid = 0;
        }
        forumAccount.setUserId(uid);
    }

    /** The forum user name; empty for a guest (a forum followed without signing in to it). */
    public String getUserName() {
        // Never returns null, so callers can compare or lowercase the result directly.
        return forumAccount.getUserName() == null ? "" : forumAccount.getUserName();
    }

    public void setUserName(String userName) {
        forumAccount.setUserName(userName);
    }

    public String getLowerUserName() {
        String name = getUserName();
        return name == null ? "" : name.toLowerCase(Locale.US);
    }

    public String getDisplayName() {
        return forumAccount.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        forumAccount.setDisplayName(displayName);
    }

    /** The login name, or the display name when there is no login name. */
    public String getUserNameOrDisplayName() {
        // Uses getUserName, which is never null, for the test; the display name it falls back to
        // can itself be null.
        return TextUtils.isEmpty(getUserName()) ? getDisplayName() : getUserName();
    }

    /** The display name, or the login name when there is no display name. */
    public String getDisplayNameOrUsername() {
        // An empty or null display name falls back to the login name, which is never null.
        return TextUtils.isEmpty(getDisplayName()) ? getUserName() : getDisplayName();
    }

    public String getUserIconUrl() {
        return forumAccount.getUserIconUrl();
    }

    public void setUserIconUrl(String url) {
        forumAccount.setUserIconUrl(url);
    }

    public String getPassword() {
        return forumAccount.getPassword();
    }

    public boolean hasPassword() {
        // Null and empty passwords both count as none.
        return !TextUtils.isEmpty(forumAccount.getPassword());
    }

    public void setRawPassword(String password) {
        forumAccount.setPassword(password);
    }

    /** Stores the password as typed, or its MD5 hex when the forum takes MD5 passwords. */
    public void setUnEncodePassword(String password, boolean md5) {
        // A null password is stored as null even with md5 set, since md5Hex is skipped.
        forumAccount.setPassword(md5 && password != null ? md5Hex(password) : password);
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits; sign 1
            // keeps a digest whose first bit is set positive.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            // If hashing fails, the text is returned unhashed and stored as it was typed.
            return text;
        }
    }

    public int getPostCount() {
        return forumAccount.getPostCount();
    }

    public void setPostCount(int postCount) {
        forumAccount.setPostCount(postCount);
    }

    public SsoStatus.ErrorStatus getSsoStatus() {
        Integer status = forumAccount.getSsoStatus();
        // An unset status reads as SINGIN_REQUIRED, as does any code fromValue does not know.
        return status == null ? SsoStatus.ErrorStatus.SINGIN_REQUIRED : SsoStatus.ErrorStatus.fromValue(status);
    }

    public void setSsoStatus(SsoStatus.ErrorStatus status) {
        // A null status is stored as null, which getSsoStatus then reads back as SINGIN_REQUIRED.
        forumAccount.setSsoStatus(status == null ? null : status.value());
    }

    public boolean isUseAuEmail() {
        return forumAccount.getUseAuEmail();
    }

    public void setmUseEmail(boolean useEmail) {
        forumAccount.setUseAuEmail(useEmail);
    }

    @Override
    public long getListOrder() {
        // List position is kept in the account row, so copyProperties carries it over with the
        // login.
        return forumAccount.getListOrder();
    }

    @Override
    public void setListOrder(long order) {
        forumAccount.setListOrder(order);
    }

    @Override
    public String getOrderKey() {
        // String.valueOf on the boxed id gives "null" for a forum without an id, so all such
        // forums share one key.
        return String.valueOf(getId());
    }

    // ---- subscribed topics (local cache) ----

    public SubscribeTopic getLocalSubscribeTopic(String topicId) {
        // The cache is keyed by the forum id as text; all three subscribed-topic calls use the
        // same conversion, giving "null" when the id is unset.
        return TkForumDaoCore.getSubscribeTopicService().fetchTopic(String.valueOf(getId()), topicId);
    }

    public void unSubscribeTopic(String topicId) {
        TkForumDaoCore.getSubscribeTopicService().markUnsubscribed(String.valueOf(getId()), topicId);
    }

    public void saveSubscribeTopicsFromServer(List<SubscribeTopic> topics) {
        TkForumDaoCore.getSubscribeTopicService().saveFromServer(String.valueOf(getId()), topics);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MelvodexForum)) {
            return false;
        }
        // Forums match on id alone, whatever their other fields; a forum with no id equals only
        // itself.
        Integer id = getId();
        return id != null && id.equals(((MelvodexForum) o).getId());
    }

    @Override
    public int hashCode() {
        Integer id = getId();
        // Matches equals: forums without an id all hash to 0, and equal ids give equal hashes.
        return id == null ? 0 : id.hashCode();
    }
}
