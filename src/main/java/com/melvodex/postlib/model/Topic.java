/*
 * Carries one forum topic between network parsing, the topic lists and feeds, and the thread
 * screen, as a mutable Serializable bean with public fields and matching getters and setters.
 * Every setter assigns only its own field. Related values, such as the numeric and display counts
 * or the forum object and its id and name, are kept in step only by callers. A few derived
 * accessors at the end choose between fields: the author display name over the login name,
 * forumName over melvodexForumName, and a new-post flag that also needs a logged-in ForumStatus.
 * The two Spanned fields are transient and are lost when the topic is serialized.
 */
package com.melvodex.postlib.model;

import android.text.Spanned;
import android.text.TextUtils;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A topic (thread) of a forum as the lists, feeds and the thread screen show it: its ids, author,
 * last reply, counts, state flags, the moderator's rights on it and, once loaded, its posts.
 */
public class Topic implements Serializable {
    /**
     * Fixing the value lets streams written by one build of this class be read by another while
     * the fields stay compatible. Changing it makes old streams fail with InvalidClassException.
     */
    public static final long serialVersionUID = 3398620937460215218L;

    /** Set on a topic that another is being merged into. */
    public boolean isShowMergeTopic;

    public String id;
    public String title;
    public String forumId;
    public String forumName;
    /**
     * forumId/forumName and melvodexForumId/melvodexForumName are separate pairs.
     * getSytariaNameOrMelvodexForumName prefers forumName and falls back to melvodexForumName.
     */
    public String melvodexForumId;
    public String melvodexForumName;
    /**
     * Held alongside melvodexForumId and melvodexForumName, but no setter keeps this object and
     * those strings in step.
     */
    public MelvodexForum melvodexForum;
    public String forumLogoUrl;
    public String forumVersion;
    public String authorId;
    public String authorName;
    public String authorDisplayName;
    public String iconUrl;
    public String lastPosterId;
    public String lastPosterName;
    public String lastPosterDisplayName;
    public String lastReplyTime;
    /**
     * timeStamp and createTimestamp are plain longs with no unit enforced here. lastReplyTime is a
     * separate string set on its own.
     */
    public long timeStamp;
    public long createTimestamp;
    /**
     * The int counts and the display strings are set independently, so updating replyCount leaves
     * displayReplyNumber unchanged.
     */
    public int replyCount;
    public int viewCount;
    public String displayReplyNumber;
    public String displayViewNumber;
    public String displayUsername;
    public String feedType;
    public String followUserId;
    public String followUserName;
    public String followUserAvatar;
    public String ttUserName;
    public int ttAuid;
    /**
     * These are transient and have no initializer, so both Spanned values are null after
     * construction and after deserialization, and readers must rebuild them or check for null.
     */
    public transient Spanned headerTitle;
    public transient Spanned textSpanned;
    public String shortContent;
    public String keyword;
    public String prefix;
    /**
     * Starts empty, but setPrefixes stores whatever list it is given, null included, and
     * getPrefixes returns that same list, not a copy.
     */
    public ArrayList<HashMap<String,Object>> prefixes = new ArrayList<>();
    /**
     * Stored apart from prefix and prefixes, and nothing here checks that a prefix is set when
     * this is true.
     */
    public boolean requiredPrefix;
    public String tag;
    public String tagDisplay;
    public String topicImgUrl;
    public boolean hasPhoto;
    public int thumbCount;
    public int thumbType;
    public boolean thumbUp;
    public String postId;
    /**
     * A plain int that is 0 when unset, and nothing here checks it against the size of postDatas.
     */
    public int jumpToposition;
    /**
     * Serializing a Topic also writes poll, preview, sytaria, melvodexForum and every list
     * element. Each non-null one must be Serializable, or ObjectOutputStream throws
     * NotSerializableException.
     */
    public Poll poll;
    /**
     * PostData's view fields are transient, so a serialized topic carries its posts' data but none
     * of their layouts.
     */
    public ArrayList<PostData> postDatas = new ArrayList<>();
    public ArrayList<TopicReplyInfoBean> replyList = new ArrayList<>();
    public TopicPreviewInfoBean preview;
    public Sytaria sytaria;
    public int cardType;
    public int cardPosition;
    public String trackEventName;
    public boolean newPost;
    public boolean ann;
    /**
     * Every flag from here on defaults to false, approved included, unlike PostData.isApproved,
     * which starts true. A topic built without setting approved reads as unapproved.
     */
    public boolean approved;
    public boolean auto;
    public boolean ban;
    /**
     * The can-flags are only stored and returned. No method in this class consults them before
     * acting.
     */
    public boolean canApprove;
    public boolean canBan;
    public boolean canClose;
    public boolean canDelete;
    public boolean canMerge;
    public boolean canMove;
    public boolean canRename;
    public boolean canReply;
    public boolean canStick;
    public boolean canUpload;
    public boolean canSubscribe;
    public boolean closed;
    public boolean deleted;
    public boolean redirect;
    public boolean sticked;
    public boolean subscribe;
    /**
     * The card and feed flags are independent booleans, and nothing here stops more than one from
     * being true at once.
     */
    public boolean feedTopic;
    public boolean forumFeedTopic;
    public boolean userFeedTopic;
    public boolean homeCard;
    public boolean homeSubscribeTab;
    public boolean homeUnreadTab;
    /**
     * When set, shouldHideSytaria returns true whatever forumName holds.
     */
    public boolean liteMode;
    public boolean postSearchCard;
    public boolean profileCard;
    public boolean searchTagCard;
    public boolean sytaRiaCard;
    public boolean sytariaEvent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getMelvodexForumId() {
        return melvodexForumId;
    }

    public void setMelvodexForumId(String melvodexForumId) {
        this.melvodexForumId = melvodexForumId;
    }

    public String getMelvodexForumName() {
        return melvodexForumName;
    }

    public void setMelvodexForumName(String melvodexForumName) {
        this.melvodexForumName = melvodexForumName;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public void setMelvodexForum(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    public String getForumLogoUrl() {
        return forumLogoUrl;
    }

    public void setForumLogoUrl(String forumLogoUrl) {
        this.forumLogoUrl = forumLogoUrl;
    }

    public String getForumVersion() {
        return forumVersion;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLastPosterId() {
        return lastPosterId;
    }

    public void setLastPosterId(String lastPosterId) {
        this.lastPosterId = lastPosterId;
    }

    public String getLastPosterName() {
        return lastPosterName;
    }

    public void setLastPosterName(String lastPosterName) {
        this.lastPosterName = lastPosterName;
    }

    public String getLastPosterDisplayName() {
        return lastPosterDisplayName;
    }

    public void setLastPosterDisplayName(String lastPosterDisplayName) {
        this.lastPosterDisplayName = lastPosterDisplayName;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getDisplayReplyNumber() {
        return displayReplyNumber;
    }

    public void setDisplayReplyNumber(String displayReplyNumber) {
        this.displayReplyNumber = displayReplyNumber;
    }

    public String getDisplayViewNumber() {
        return displayViewNumber;
    }

    public void setDisplayViewNumber(String displayViewNumber) {
        this.displayViewNumber = displayViewNumber;
    }

    public String getDisplayUsername() {
        return displayUsername;
    }

    public void setDisplayUsername(String displayUsername) {
        this.displayUsername = displayUsername;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public void setFollowUserName(String followUserName) {
        this.followUserName = followUserName;
    }

    public String getFollowUserAvatar() {
        return followUserAvatar;
    }

    public void setFollowUserAvatar(String followUserAvatar) {
        this.followUserAvatar = followUserAvatar;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public int getTtAuid() {
        return ttAuid;
    }

    public void setTtAuid(int ttAuid) {
        this.ttAuid = ttAuid;
    }

    public Spanned getHeaderTitle() {
        return headerTitle;
    }

    /**
     * Held only in memory, because headerTitle is transient, so the value is dropped when the
     * topic is serialized.
     */
    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    public Spanned getTextSpanned() {
        return textSpanned;
    }

    public void setTextSpanned(Spanned textSpanned) {
        this.textSpanned = textSpanned;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public ArrayList<HashMap<String,Object>> getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(ArrayList<HashMap<String,Object>> prefixes) {
        this.prefixes = prefixes;
    }

    public boolean isRequiredPrefix() {
        return requiredPrefix;
    }

    public void setRequiredPrefix(boolean requiredPrefix) {
        this.requiredPrefix = requiredPrefix;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public int getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public boolean isThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(boolean thumbUp) {
        this.thumbUp = thumbUp;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getJumpToposition() {
        return jumpToposition;
    }

    public void setJumpToposition(int jumpToposition) {
        this.jumpToposition = jumpToposition;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    /**
     * Returns the live list, so callers that add or remove posts change this topic directly.
     */
    public ArrayList<PostData> getPostDatas() {
        return postDatas;
    }

    /**
     * Replaces the list reference, so a list obtained earlier from getPostDatas no longer reflects
     * the topic. Passing null makes getPostDatas return null.
     */
    public void setPostDatas(ArrayList<PostData> postDatas) {
        this.postDatas = postDatas;
    }

    public ArrayList<TopicReplyInfoBean> getReplyList() {
        return replyList;
    }

    /**
     * Stores the reference given, null included, the same way setPostDatas does.
     */
    public void setReplyList(ArrayList<TopicReplyInfoBean> replyList) {
        this.replyList = replyList;
    }

    public TopicPreviewInfoBean getPreview() {
        return preview;
    }

    public void setPreview(TopicPreviewInfoBean preview) {
        this.preview = preview;
    }

    public Sytaria getSytaria() {
        return sytaria;
    }

    public void setSytaria(Sytaria sytaria) {
        this.sytaria = sytaria;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public String getTrackEventName() {
        return trackEventName;
    }

    public void setTrackEventName(String trackEventName) {
        this.trackEventName = trackEventName;
    }

    /**
     * Returns the raw flag without the login check that getNewPost(ForumStatus) applies, so the
     * two can disagree for a logged-out user.
     */
    public boolean getNewPost() {
        return newPost;
    }

    /**
     * Stores the raw flag. The login requirement is applied only when reading through
     * getNewPost(ForumStatus).
     */
    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isAnn() {
        return ann;
    }

    public void setAnn(boolean ann) {
        this.ann = ann;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public void setCanApprove(boolean canApprove) {
        this.canApprove = canApprove;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanMerge() {
        return canMerge;
    }

    public void setCanMerge(boolean canMerge) {
        this.canMerge = canMerge;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean isCanRename() {
        return canRename;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = canRename;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public boolean isCanStick() {
        return canStick;
    }

    public void setCanStick(boolean canStick) {
        this.canStick = canStick;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Reports this topic's own deleted flag only and does not look at the posts in postDatas.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public boolean isSticked() {
        return sticked;
    }

    public void setSticked(boolean sticked) {
        this.sticked = sticked;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isFeedTopic() {
        return feedTopic;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public boolean isForumFeedTopic() {
        return forumFeedTopic;
    }

    public void setForumFeedTopic(boolean forumFeedTopic) {
        this.forumFeedTopic = forumFeedTopic;
    }

    public boolean isUserFeedTopic() {
        return userFeedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
    }

    public boolean isHomeSubscribeTab() {
        return homeSubscribeTab;
    }

    public void setHomeSubscribeTab(boolean homeSubscribeTab) {
        this.homeSubscribeTab = homeSubscribeTab;
    }

    public boolean isHomeUnreadTab() {
        return homeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        this.homeUnreadTab = homeUnreadTab;
    }

    public boolean isLiteMode() {
        return liteMode;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public boolean isPostSearchCard() {
        return postSearchCard;
    }

    public void setPostSearchCard(boolean postSearchCard) {
        this.postSearchCard = postSearchCard;
    }

    public boolean isProfileCard() {
        return profileCard;
    }

    public void setProfileCard(boolean profileCard) {
        this.profileCard = profileCard;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        this.searchTagCard = searchTagCard;
    }

    public boolean isSytaRiaCard() {
        return sytaRiaCard;
    }

    public void setSytaRiaCard(boolean sytaRiaCard) {
        this.sytaRiaCard = sytaRiaCard;
    }

    public boolean isSytariaEvent() {
        return sytariaEvent;
    }

    public void setSytariaEvent(boolean sytariaEvent) {
        this.sytariaEvent = sytariaEvent;
    }

    /** New posts only count for a logged-in user. */
    public boolean getNewPost(ForumStatus forumStatus) {
        // Accepts a null forumStatus. With newPost true, a null status gives false, and so does a
        // status whose isLogin is false. Only newPost true together with isLogin true gives true.
        return newPost && forumStatus != null && forumStatus.isLogin();
    }

    public String getAuthorDisplayNameOrUserName() {
        // TextUtils.isEmpty treats null and "" alike. Example: authorDisplayName "" with
        // authorName "u1" gives "u1", while a display name of "User One" gives "User One". When
        // both are empty, the empty or null authorName is returned.
        return TextUtils.isEmpty(authorDisplayName) ? authorName : authorDisplayName;
    }

    /** The author's login name. */
    public String getRealName() {
        // Returns the same field as getAuthorName and getUsername and ignores authorDisplayName.
        return authorName;
    }

    public String getUsername() {
        // Another accessor for authorName, so all three return the same reference.
        return authorName;
    }

    public String getLastReplyAuthorName() {
        // Returns lastPosterName and never lastPosterDisplayName, so a display name that has been
        // set is ignored here.
        return lastPosterName;
    }

    /** The subforum name, or the forum name when the topic has no subforum name. */
    public String getSytariaNameOrMelvodexForumName() {
        // Example: forumName "News" gives "News". A forumName of null or "" falls back to
        // melvodexForumName, which may itself be null.
        return TextUtils.isEmpty(forumName) ? melvodexForumName : forumName;
    }

    /** A lite forum has one stream, so its cards show no subforum. */
    public boolean shouldHideSytaria() {
        // Returns true when liteMode is set or forumName is null or empty, so a lite topic hides
        // the name even when forumName is present. With liteMode false and forumName "News" it
        // returns false.
        return liteMode || TextUtils.isEmpty(forumName);
    }
}
