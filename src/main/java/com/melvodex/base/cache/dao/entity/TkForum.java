package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;

/**
 * TkForum.
 */
public class TkForum implements Serializable
{

    /**
     * Instances are Java-serialized, so changing this value makes previously serialized forums
     * fail to deserialize with an InvalidClassException. Adding or removing fields while keeping
     * the value stays compatible: new fields come back null and missing ones are dropped.
     */
    public static final long serialVersionUID = 6465915768683074511L;

    /**
     * TkForum id.
     */
    public Long id;
    /**
     * TkForum name.
     */
    public String name;
    /**
     * TkForum description.
     */
    public String description;
    /**
     * TkForum url.
     */
    public String url;
    /**
     * signature type.
     */
    public Integer signatureType = 1;
    /**
     * api level.
     */
    public Integer apiLevel = 3;
    /**
     * totalThreads.
     */
    public Integer totalThreads;
    /**
     * melvodexUserCount.
     */
    public Integer melvodexUserCount;
    /**
     * siteType.
     */
    public Integer siteType;
    /**
     * chat option.
     */
    public Integer chatOption;
    /**
     * followStatus.
     */
    public Integer forumFollowStatus;
    /**
     * iconUrl.
     */
    public String iconUrl;
    /**
     * folder name.
     */
    public String folder;
    /**
     * plugin version.
     */
    public String ext;
    /**
     * version.
     */
    public String version;
    /**
     * product url.
     */
    public String productUrl;
    /**
     * cmsurl.
     */
    public String cmsUrl;
    /**
     * google analytics key, maybe null.
     */
    public String ga;
    /**
     * forum type.
     */
    public String type;
    /**
     * isFromByoAccountChannel.
     */
    public String isFromByoAccountChannel;
    /**
     * channel name.
     */
    public String channel = "account";
    /**
     * forumTag.
     */
    public String forumTag;
    /**
     * headerImgUrl.
     */
    public String headerImgUrl;

    /**
     * userAgent.
     */
    public String userAgent;

    /**
     * ignoreStr.
     */
    public String ignoreStr;

    /**
     * is favorite forum or not.
     */
    public Boolean isFavoriteForum = true;

    /**
     * isSupportTkUpload.
     */
    public Boolean isSupportTkUpload;

    /**
     * has image.
     */
    public Boolean hasImage;

    /**
     * is push.
     */
    public Boolean isPush;
    /**
     * isSupportConversation.
     */
    public Boolean isSupportConversation;
    /**
     * isFeed.
     */
    public Boolean isFeed;
    /**
     * mediaSharing.
     */
    public Boolean mediaSharing;
    /**
     * isSupportCometChat.
     */
    @Deprecated
    public Boolean isSupportCometChat;
    /**
     * isUnpublished.
     */
    public Boolean isUnpublished;

    /**
     * globalPush.
     */
    public Boolean globalPush;
    /**
     * isDeleted.
     */
    public Boolean isDeleted;
    /**
     * hasGroupChat.
     */
    public Boolean hasGroupChat;
    /**
     * memberOnlyChat.
     */
    public Boolean memberOnlyChat;
    /**
     * homeChat.
     */
    public Boolean homeChat;
    /**
     * byoStoreUrl.
     */
    public String byoStoreUrl;
    /**
     * appAndroidId.
     */
    public String appAndroidId;
    /**
     * enable redirect link.
     */
    public Boolean enableRLink = true;
    /**
     * cipher.
     */
    public String cipher;
    /**
     * json string of all images.
     */
    public String imagesJSONArrayString;
    /**
     * last visit timestamp.
     */
    public Long lastVisitTimestamp;
    /**
     * visitCounts.
     */
    public Integer visitCounts;

    /**
     * piwikId has no null fallback in its getter, so callers receive null when it was never set.
     */
    public String piwikId;

    /**
     * color is returned as stored, so callers must handle null themselves.
     */
    public String color;
    /**
     * forum sso type.
     */
    public Integer forumSsoType;
    /**
     * Lite forum id.
     */
    public Integer liteForumId;
    /**
     * welcome message.
     */
    public String welcomeMessage;
    /**
     * enable welcome message.
     */
    public Boolean enableWelcomeMessage = true;
    /**
     * is owner.
     */
    public Boolean isOwner = false;
    /**
     * is adult forum.
     */
    public Boolean isAdultForum = false;
    /**
     * is donation enable.
     */
    public Boolean donationEnable = true;
    /**
     * donation message.
     */
    public String donationMessage;
    /**
     * adsStatus.
     */
    public String adsStatus = "no_ads";
    /**
     * adsAllowFallbackToMelvodex.
     */
    public Boolean adsAllowFallbackToMelvodex = false;
    /**
     * newTtgType.
     */
    public Integer newTtgType;
    /**
     * canRemoveAd.
     */
    public Boolean canRemoveAd;

    /**
     * get is forum is adult forum or not.
     * @return is adult forum
     */
    public Boolean getAdultForum() {
        // Reading the flag has a side effect: a null is written back as false. After the first
        // call the field itself is never null until setAdultForum(null) is called again.
        if (isAdultForum == null) {
            isAdultForum = false;
        }
        return isAdultForum;
    }

    /**
     * set is adult forum or not.
     * @param adultForum is adult forum or not
     */
    public void setAdultForum(Boolean adultForum) {
        isAdultForum = adultForum;
    }

    /**
     * get id.
     * @return id
     */
    public Long getId() {
        // A missing id reads as 0, so an unsaved forum and a forum with id 0 look the same to
        // callers of this getter. The raw field still tells them apart.
        return id == null ? 0 : id;
    }

    /**
     * set id.
     * @param id forum id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * get forum name.
     * @return name
     */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * set forum name.
     * @param name forum name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get forum description.
     * @return description
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * set forum desription.
     * @param description forum desription
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get forum url.
     * @return url
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    /**
     * set forum url.
     * @param url forum url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * get signature type.
     * @return signature type
     */
    public Integer getSignatureType() {
        // The field starts at 1, but a null from the full constructor or the setter reads as 0,
        // not 1.
        return signatureType == null ? 0 : signatureType;
    }

    /**
     * set signature type.
     * @param signatureType signature type
     */
    public void setSignatureType(Integer signatureType) {
        this.signatureType = signatureType;
    }

    /**
     * get forum api level.
     * @return api level.
     */
    public Integer getApiLevel() {
        // The field starts at 3, but once nulled it reads as 0. Callers comparing API levels see
        // such a forum as the lowest level.
        return apiLevel == null ? 0 : apiLevel;
    }

    /**
     * set api level.
     * @param apiLevel api level
     */
    public void setApiLevel(Integer apiLevel) {
        this.apiLevel = apiLevel;
    }

    /**
     * get total threads.
     * @return total threads
     */
    public Integer getTotalThreads() {
        return totalThreads == null ? 0 : totalThreads;
    }

    /**
     * set total threads.
     * @param totalThreads total threads
     */
    public void setTotalThreads(Integer totalThreads) {
        this.totalThreads = totalThreads;
    }

    /**
     * get total taptaklk users.
     * @return total melvodex users
     */
    public Integer getMelvodexUserCount() {
        return melvodexUserCount == null ? 0 : melvodexUserCount;
    }

    /**
     * set total melvodex users.
     * @param melvodexUserCount total melvodex users
     */
    public void setMelvodexUserCount(Integer melvodexUserCount) {
        this.melvodexUserCount = melvodexUserCount;
    }

    /**
     * get site type.
     * @return site type
     */
    public Integer getSiteType() {
        return siteType == null ? 0 : siteType;
    }

    /**
     * set site type.
     * @param siteType site type
     */
    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    /**
     * get chatOption.
     * @return chat option
     */
    public Integer getChatOption() {
        // Unlike the other numeric getters, a missing chat option reads as 2, not 0.
        return chatOption == null ? 2 : chatOption;
    }

    /**
     * set chat option.
     * @param chatOption chatOption
     */
    public void setChatOption(Integer chatOption) {
        this.chatOption = chatOption;
    }

    /**
     * get forum follow status.
     * @return follow status
     */
    public Integer getForumFollowStatus() {
        return forumFollowStatus == null ? 0 : forumFollowStatus;
    }

    /**
     * set follow status.
     * @param followStatus follow status
     */
    public void setForumFollowStatus(Integer followStatus) {
        this.forumFollowStatus = followStatus;
    }

    /**
     * get forum icon url.
     * @return forum icon url
     */
    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    /**
     * set forum icon url.
     * @param iconUrl forum icon url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * get folder name.
     * @return folder name
     */
    public String getFolder() {
        return folder == null ? "" : folder;
    }

    /**
     * set folder name.
     * @param folder folder name
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * get plugin version.
     * @return plugin version
     */
    public String getExt() {
        return ext == null ? "" : ext;
    }

    /**
     * set plugin version.
     * @param ext plugin version
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * get forum version.
     * @return forum version
     */
    public String getVersion() {
        return version == null ? "" : version;
    }

    /**
     * set forum version.
     * @param version forum version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * get forum product url.
     * @return product url
     */
    public String getProductUrl() {
        return productUrl == null ? "" : productUrl;
    }

    /**
     * set forum product url.
     * @param productUrl product url
     */
    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    /**
     * get Google Analytics key.
     * @return ga key
     */
    public String getGa() {
        return ga == null ? "" : ga;
    }

    /**
     * set Google Analytics key.
     * @param ga ga key
     */
    public void setGa(String ga) {
        this.ga = ga;
    }

    /**
     * get forum type.
     * @return forum type
     */
    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * set forum type.
     * @param type forum type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * is from byo account channel.
     * @return is from byo account channel
     */
    public String getIsFromByoAccountChannel() {
        return isFromByoAccountChannel == null ? "" : isFromByoAccountChannel;
    }

    /**
     * set is from byo account channel.
     * @param isFromByoAccountChannel isFromByoAccountChannel
     */
    public void setIsFromByoAccountChannel(String isFromByoAccountChannel) {
        this.isFromByoAccountChannel = isFromByoAccountChannel;
    }

    /**
     * Needed for deserialization and for frameworks that build the entity before filling fields.
     * Field initializers such as channel "account" and adsStatus "no_ads" apply here.
     */
    public TkForum() {
    }

    /**
     * @param id the id of this forum.
     */
    public TkForum(final Long id) {
        this.id = id;
    }

    /**
     * @param id forum id
     * @param name forum name
     * @param description forum description
     * @param url forum url
     * @param signatureType signatureType
     * @param apiLevel api level
     * @param totalThreads total threads
     * @param melvodexUserCount melvodexUserCount
     * @param siteType siteType
     * @param chatOption chatOption
     * @param forumFollowStatus followStatus
     * @param iconUrl icon url
     * @param folder folder name
     * @param ext plugin version
     * @param version forum version
     * @param productUrl product url
     * @param cmsUrl cmsUrl
     * @param ga google ga key
     * @param type type
     * @param isFromByoAccountChannel isByo
     * @param channel channel
     * @param forumTag forumTag
     * @param headerImgUrl headerImgUrl
     * @param userAgent userAgent
     * @param ignoreStr ignoreStr
     * @param isFavoriteForum is favorite forum or not
     * @param isSupportTkUpload isSupportTkUpload
     * @param hasImage has image or not
     * @param isPush is forum support push
     * @param isSupportConversation is support conversation
     * @param isFeed is forum as a feed
     * @param mediaSharing is media sharing
     * @param isSupportCometChat is support comet chat
     * @param isUnpublished the forum is unpublished or not
     * @param globalPush is support global push
     * @param isDeleted the forum is deleted
     * @param hasGroupChat has group chat
     * @param memberOnlyChat is member only chat
     * @param homeChat homeChat
     * @param byoStoreUrl the url redirect to app store for byo forum
     * @param appAndroidId android id for the app.
     * @param enableRLink enable redirect link.
     * @param cipher cipher.
     * @param imagesJSONArrayString itemImages
     * @param visitCounts visitCounts
     * @param lastVisitTimestamp lastVisitTimestamp
     * @param piwikId piwik id.
     * @param color color
     * @param forumSsoType forumtype sso
     * @param liteForumId lite forum id.
     * @param welcomeMessage welcome message.
     * @param enableWelcomeMessage enableWelcomeMessage.
     * @param isOwner isOwner
     * @param isAdultForum isAdultForum
     * @param donationEnable donationEnable
     * @param donationMessage donationMessage
     * @param adsStatus adsStatus
     * @param adsAllowFallbackToMelvodex adsAllowFallbackToMelvodex
     * @param newTtgType newTtgType
     * @param canRemoveAd canRemoveAd
     */
    public TkForum(Long id, String name, String description, String url, Integer signatureType, Integer apiLevel,
                   Integer totalThreads, Integer melvodexUserCount, Integer siteType, Integer chatOption,
                   Integer forumFollowStatus, String iconUrl, String folder, String ext, String version,
                   String productUrl, String cmsUrl, String ga, String type, String isFromByoAccountChannel,
                   String channel, String forumTag, String headerImgUrl, String userAgent, String ignoreStr,
                   Boolean isFavoriteForum, Boolean isSupportTkUpload, Boolean hasImage, Boolean isPush,
                   Boolean isSupportConversation, Boolean isFeed, Boolean mediaSharing, Boolean isSupportCometChat,
                   Boolean isUnpublished, Boolean globalPush, Boolean isDeleted, Boolean hasGroupChat,
                   Boolean memberOnlyChat, Boolean homeChat, String byoStoreUrl, String appAndroidId,
                   Boolean enableRLink, String cipher, String imagesJSONArrayString, Integer visitCounts,
                   Long lastVisitTimestamp, String piwikId, String color, Integer forumSsoType, Integer liteForumId,
                   String welcomeMessage, Boolean enableWelcomeMessage, Boolean isOwner, Boolean isAdultForum,
                   Boolean donationEnable, String donationMessage, String adsStatus,
                   Boolean adsAllowFallbackToMelvodex, Integer newTtgType, Boolean canRemoveAd) {
        // Plain assignment in declaration order with no null handling. Passing null replaces the
        // field initializer, so defaults such as apiLevel 3 or enableRLink true are lost and only
        // the getter fallbacks apply.
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.signatureType = signatureType;
        this.apiLevel = apiLevel;
        this.totalThreads = totalThreads;
        this.melvodexUserCount = melvodexUserCount;
        this.siteType = siteType;
        this.chatOption = chatOption;
        this.forumFollowStatus = forumFollowStatus;
        this.iconUrl = iconUrl;
        this.folder = folder;
        this.ext = ext;
        this.version = version;
        this.productUrl = productUrl;
        this.cmsUrl = cmsUrl;
        this.ga = ga;
        this.type = type;
        this.isFromByoAccountChannel = isFromByoAccountChannel;
        this.channel = channel;
        this.forumTag = forumTag;
        this.headerImgUrl = headerImgUrl;
        this.userAgent = userAgent;
        this.ignoreStr = ignoreStr;
        this.isFavoriteForum = isFavoriteForum;
        this.isSupportTkUpload = isSupportTkUpload;
        this.hasImage = hasImage;
        this.isPush = isPush;
        this.isSupportConversation = isSupportConversation;
        this.isFeed = isFeed;
        this.mediaSharing = mediaSharing;
        this.isSupportCometChat = isSupportCometChat;
        this.isUnpublished = isUnpublished;
        this.globalPush = globalPush;
        this.isDeleted = isDeleted;
        this.hasGroupChat = hasGroupChat;
        this.memberOnlyChat = memberOnlyChat;
        this.homeChat = homeChat;
        this.byoStoreUrl = byoStoreUrl;
        this.appAndroidId = appAndroidId;
        this.enableRLink = enableRLink;
        this.cipher = cipher;
        this.imagesJSONArrayString = imagesJSONArrayString;
        this.visitCounts = visitCounts;
        this.lastVisitTimestamp = lastVisitTimestamp;
        this.piwikId = piwikId;
        this.color = color;
        this.forumSsoType = forumSsoType;
        this.liteForumId = liteForumId;
        this.welcomeMessage = welcomeMessage;
        this.enableWelcomeMessage = enableWelcomeMessage;
        this.isOwner = isOwner;
        this.isAdultForum = isAdultForum;
        this.donationEnable = donationEnable;
        this.donationMessage = donationMessage;
        this.adsStatus = adsStatus;
        this.adsAllowFallbackToMelvodex = adsAllowFallbackToMelvodex;
        this.newTtgType = newTtgType;
        this.canRemoveAd = canRemoveAd;
    }

    /**
     * get channel.
     * @return channel
     */
    public String getChannel() {
        // A null channel reads as "", not as the "account" initializer.
        return channel == null ? "" : channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * get forumTag.
     * @return forumTag
     */
    public String getForumTag() {
        return forumTag == null ? "" : forumTag;
    }

    public void setForumTag(String forumTag) {
        this.forumTag = forumTag;
    }

    /**
     * get headerImgUrl.
     * @return headerImgUrl
     */
    public String getHeaderImgUrl() {
        return headerImgUrl == null ? "" : headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    /**
     * get userAgent.
     * @return userAgent
     */
    public String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * get ignoreStr.
     * @return ignoreStr
     */
    public String getIgnoreStr() {
        return ignoreStr == null ? "" : ignoreStr;
    }

    public void setIgnoreStr(String ignoreStr) {
        this.ignoreStr = ignoreStr;
    }

    /**
     * get is favorite forum or not.
     * @return forum is favorite forum or not
     */
    public Boolean getIsFavoriteForum() {
        // Null reads as true, matching the field initializer, so a forum counts as a favorite
        // unless it is explicitly set to false.
        return isFavoriteForum == null ? true : isFavoriteForum;
    }

    /**
     * set is favorite forum or not.
     * @param isFavoriteForum isFavoriteForum
     */
    public void setIsFavoriteForum(Boolean isFavoriteForum) {
        this.isFavoriteForum = isFavoriteForum;
    }

    /**
     * get is support TK Upload or not.
     * @return is support TK upload or not
     */
    public Boolean getIsSupportTkUpload() {
        return isSupportTkUpload == null ? false : isSupportTkUpload;
    }

    /**
     * set is support TK Upload or not.
     * @param isSupportTkUpload isSupportTkUpload
     */
    public void setIsSupportTkUpload(Boolean isSupportTkUpload) {
        this.isSupportTkUpload = isSupportTkUpload;
    }

    /**
     * get has image or not.
     * @return has image or not
     */
    public Boolean getHasImage() {
        return hasImage == null ? false : hasImage;
    }

    /**
     * set has image or not.
     * @param hasImage hasImage
     */
    public void setHasImage(Boolean hasImage) {
        this.hasImage = hasImage;
    }

    /**
     * get forum can push and receive push notifications.
     * @return forum can push notifications
     */
    public Boolean getIsPush() {
        return isPush == null ? false : isPush;
    }

    /**
     * set forum can push and receive push notifications.
     * @param isPush isPush
     */
    public void setIsPush(Boolean isPush) {
        this.isPush = isPush;
    }

    /**
     * get is support conversation or not.
     * @return is support conversation or not
     */
    public Boolean getIsSupportConversation() {
        return isSupportConversation == null ? false : isSupportConversation;
    }

    /**
     * set is support conversation or not.
     * @param isSupportConversation isSupportConversation
     */
    public void setIsSupportConversation(Boolean isSupportConversation) {
        this.isSupportConversation = isSupportConversation;
    }

    /**
     * get isFeed.
     * @return isFeed
     */
    public Boolean getIsFeed() {
        return isFeed == null ? false : isFeed;
    }

    /**
     * set isFeed.
     * @param isFeed isFeed
     */
    public void setIsFeed(Boolean isFeed) {
        this.isFeed = isFeed;
    }

    /**
     * Null reads as false.
     */
    public Boolean getMediaSharing() {
        return mediaSharing == null ? false : mediaSharing;
    }

    public void setMediaSharing(Boolean mediaSharing) {
        this.mediaSharing = mediaSharing;
    }

    /**
     * get is support comet chat or not.
     * @return is support comet chat or not
     */
    @Deprecated
    public Boolean getIsSupportCometChat() {
        // Kept for compatibility with stored data. Null reads as false.
        return isSupportCometChat == null ? false : isSupportCometChat;
    }

    /**
     * set is support comet chat or not.
     * @param isSupportCometChat isSupportCometChat
     */
    @Deprecated
    public void setIsSupportCometChat(Boolean isSupportCometChat) {
        this.isSupportCometChat = isSupportCometChat;
    }

    /**
     * get isUnpublished.
     * @return isUnpublished
     */
    public Boolean getIsUnpublished() {
        return isUnpublished == null ? false : isUnpublished;
    }

    /**
     * set isUnpublished.
     * @param isUnpublished isUnpublished
     */
    public void setIsUnpublished(Boolean isUnpublished) {
        this.isUnpublished = isUnpublished;
    }

    /**
     * get globalPush.
     * @return globalPush
     */
    public Boolean getGlobalPush() {
        return globalPush == null ? false : globalPush;
    }

    /**
     * set globalPush.
     * @param globalPush globalPush
     */
    public void setGlobalPush(Boolean globalPush) {
        this.globalPush = globalPush;
    }

    /**
     * get isDeleted.
     * @return isDeleted
     */
    public Boolean getIsDeleted() {
        return isDeleted == null ? false : isDeleted;
    }

    /**
     * set isDeleted.
     * @param isDeleted isDeleted
     */
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * get hasGroupChat, derived from the chat option.
     * @return hasGroupChat
     */
    public Boolean getHasGroupChat() {
        // The result comes from chatOption, not from the stored hasGroupChat field, so the value
        // passed to setHasGroupChat never changes what this returns. A null chatOption gives false
        // here even though getChatOption reports 2 for the same state. Examples: chatOption 1
        // gives true, and 0 gives false.
        return chatOption != null && chatOption > 0;
    }

    /**
     * set hasGroupChat.
     * @param hasGroupChat hasGroupChat
     */
    public void setHasGroupChat(Boolean hasGroupChat) {
        // Only the raw field is stored. getHasGroupChat does not read it.
        this.hasGroupChat = hasGroupChat;
    }

    /**
     * get memberOnlyChat.
     * @return memberOnlyChat
     */
    public Boolean getMemberOnlyChat() {
        return memberOnlyChat == null ? false : memberOnlyChat;
    }

    /**
     * set memberOnlyChat.
     * @param memberOnlyChat memberOnlyChat
     */
    public void setMemberOnlyChat(Boolean memberOnlyChat) {
        this.memberOnlyChat = memberOnlyChat;
    }

    /**
     * get homeChat.
     * @return homeChat
     */
    public Boolean getHomeChat() {
        return homeChat == null ? false : homeChat;
    }

    /**
     * set homeChat.
     * @param homeChat homeChat
     */
    public void setHomeChat(Boolean homeChat) {
        this.homeChat = homeChat;
    }

    /**
     * get byoStoreUrl.
     * @return the url redirect to app store for byo forum
     */
    public String getByoStoreUrl() {
        return byoStoreUrl == null ? "" : byoStoreUrl;
    }

    /**
     * set byoStoreUrl.
     * @param byoStoreUrl the url redirect to app store for byo forum
     */
    public void setByoStoreUrl(String byoStoreUrl) {
        this.byoStoreUrl = byoStoreUrl;
    }

    /**
     * get android id.
     * @return android id for the app.
     */
    public String getAppAndroidId() {
        return appAndroidId == null ? "" : appAndroidId;
    }

    /**
     * set appAndroidId.
     * @param appAndroidId set appAndroidId
     */
    public void setAppAndroidId(String appAndroidId) {
        this.appAndroidId = appAndroidId;
    }

    /**
     * get enableRLink.
     * @return enableRLink
     */
    public Boolean getEnableRLink() {
        // Null reads as true, matching the initializer, so redirect links stay enabled unless they
        // are explicitly set to false.
        return enableRLink == null ? true : enableRLink;
    }

    /**
     * set enableRLink.
     * @param enableRLink enableRLink
     */
    public void setEnableRLink(Boolean enableRLink) {
        this.enableRLink = enableRLink;
    }

    /**
     * get cipher.
     * @return cipher
     */
    public String getCipher() {
        // Returned as stored with no fallback, so it may be null.
        return cipher;
    }

    /**
     * set cipher.
     * @param cipher cipher
     */
    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    /**
     * get json string of all images.
     * @return json string of all images.
     */
    public String getImagesJSONArrayString() {
        // Returned as stored, possibly null. Callers parsing it as a JSON array must check for
        // null first.
        return imagesJSONArrayString;
    }

    /**
     * set all images.
     * @param itemImagesArray itemImagesArray
     */
    public void setImagesJSONArrayString(String itemImagesArray) {
        this.imagesJSONArrayString = itemImagesArray;
    }

    /**
     * get last visit time stamp.
     * @return last visit time stamp
     */
    public Long getLastVisitTimestamp() {
        // A missing timestamp reads as 0, which sorts before any real visit time.
        return lastVisitTimestamp == null ? 0 : lastVisitTimestamp;
    }

    /**
     * set last visit time stamp.
     * @param lastVisitTimestamp lastVisitTimestamp
     */
    public void setLastVisitTimestamp(Long lastVisitTimestamp) {
        this.lastVisitTimestamp = lastVisitTimestamp;
    }

    /**
     * Null reads as 0.
     */
    public Integer getVisitCounts() {
        return visitCounts == null ? 0 : visitCounts;
    }

    public void setVisitCounts(Integer visitCounts) {
        this.visitCounts = visitCounts;
    }

    /**
     * get cmsUrl.
     * @return cmsUrl
     */
    public String getCmsUrl() {
        return cmsUrl == null ? "" : cmsUrl;
    }

    /**
     * set cmsUrl.
     * @param cmsUrl cmsUrl
     */
    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    /**
     * No null fallback.
     */
    public String getPiwikId() {
        return piwikId;
    }

    public void setPiwikId(String piwikId) {
        this.piwikId = piwikId;
    }

    /**
     * get color.
     * @return color
     */
    public String getColor() {
        // No null fallback, so this may return null.
        return color;
    }

    /**
     * set color.
     * @param color color
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * get forum sso type.
     * @return forum sso type
     */
    public Integer getForumSsoType() {
        return forumSsoType == null ? 0 : forumSsoType;
    }

    /**
     * set forum sso type.
     * @param forumSsoType forumSsoType
     */
    public void setForumSsoType(Integer forumSsoType) {
        this.forumSsoType = forumSsoType;
    }

    /**
     * get Lite forum id.
     * @return liteForumId
     */
    public Integer getLiteForumId() {
        return liteForumId == null ? 0 : liteForumId;
    }

    /**
     * set Lite forum id.
     * @param liteForumId liteForumId
     */
    public void setLiteForumId(Integer liteForumId) {
        this.liteForumId = liteForumId;
    }

    /**
     * get welcomeMessage.
     * @return welcomeMessage
     */
    public String getWelcomeMessage() {
        // Returned as stored, possibly null, even when getEnableWelcomeMessage returns true.
        return welcomeMessage;
    }

    /**
     * set welcome message.
     * @param welcomeMessage welcomeMessage
     */
    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    /**
     * get enableWelcomeMessage.
     * @return enableWelcomeMessage
     */
    public Boolean getEnableWelcomeMessage() {
        // Null reads as true, matching the initializer.
        return enableWelcomeMessage == null ? true : enableWelcomeMessage;
    }

    /**
     * set enableWelcomeMessage.
     * @param enableWelcomeMessage enableWelcomeMessage
     */
    public void setEnableWelcomeMessage(Boolean enableWelcomeMessage) {
        this.enableWelcomeMessage = enableWelcomeMessage;
    }

    /**
     * get isOwner.
     * @return isOwner
     */
    public Boolean getOwner() {
        // Like getAdultForum, reading writes false back into a null field, so this getter mutates
        // the object.
        if (isOwner == null) {
            isOwner = false;
        }
        return isOwner;
    }

    /**
     * set isOwner.
     * @param owner owner
     */
    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    /**
     * get donation enable.
     * @return donation enable
     */
    public Boolean getDonationEnable() {
        // The field starts at true, but a null reads as false. A forum built through the full
        // constructor with a null argument therefore reports donations disabled.
        return donationEnable == null ? false : donationEnable;
    }

    /**
     * set donation enable.
     * @param donationEnable donation enable
     */
    public void setDonationEnable(Boolean donationEnable) {
        this.donationEnable = donationEnable;
    }

    /**
     * get donation message.
     * @return donation message
     */
    public String getDonationMessage() {
        // No null fallback.
        return donationMessage;
    }

    /**
     * set donation message.
     * @param donationMessage donation message
     */
    public void setDonationMessage(String donationMessage) {
        this.donationMessage = donationMessage;
    }

    /**
     * get ads status.
     * @return ads status
     */
    public String getAdsStatus() {
        // Null reads as "no_ads", the same as the initializer, so callers always get a non-null
        // status string.
        return adsStatus == null ? "no_ads" : adsStatus;
    }

    /**
     * set ads status.
     * @param adsStatus ads status
     */
    public void setAdsStatus(String adsStatus) {
        this.adsStatus = adsStatus;
    }

    /**
     * get allow fall back to melvodex.
     * @return allow fall back to melvodex
     */
    public Boolean isAdsAllowFallbackToMelvodex() {
        // The field starts at false, but a null reads as true. Only an explicit false disables the
        // fallback once the field has been nulled. This getter uses the is- prefix while the field
        // is a Boolean object, so bean tools that expect get- for Boolean may not map this
        // property.
        return adsAllowFallbackToMelvodex == null ? true : adsAllowFallbackToMelvodex;
    }

    /**
     * set allow fall back to melvodex.
     * @param adsAllowFallbackToMelvodex allow fall back to melvodex
     */
    public void setAdsAllowFallbackToMelvodex(Boolean adsAllowFallbackToMelvodex) {
        this.adsAllowFallbackToMelvodex = adsAllowFallbackToMelvodex;
    }

    /**
     * newTtgType.
     * @return newTtgType
     */
    public Integer getNewTtgType() {
        // Null reads as 0.
        return newTtgType == null ? 0 : newTtgType;
    }

    /**
     * newTtgType.
     * @param newTtgType newTtgType
     */
    public void setNewTtgType(Integer newTtgType) {
        this.newTtgType = newTtgType;
    }

    /**
     * Null reads as false, so ad removal is off unless it is explicitly granted.
     */
    public Boolean getCanRemoveAd() {
        return canRemoveAd == null ? false : canRemoveAd;
    }

    public void setCanRemoveAd(Boolean canRemoveAd) {
        this.canRemoveAd = canRemoveAd;
    }

}
