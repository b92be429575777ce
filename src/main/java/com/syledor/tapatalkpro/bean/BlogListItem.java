/*
 * Holds one blog post or blog category as public fields with bean accessors, filled in by whatever
 * parses the feed and blog data. Its only behaviour beyond storage is openBlog, which works out a
 * web link for the post and hands it to whichever app handles ACTION_VIEW. The item is
 * Serializable, so it can travel whole in intents or saved state. The header title is left out of
 * serialization, so it is lost on a round trip and has to be set again.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import java.io.Serializable;

/**
 * A blog post (or blog category) of a forum's CMS as blog lists and feed cards show it.
 */
public class BlogListItem implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes items serialized earlier fail to
     * deserialize.
     */
    public static final long serialVersionUID = 4536128803149202217L;

    public String blogId;
    public String blogTitle;
    public String content;
    public String contentPreview;
    public String url;
    public String timeStamp;
    public String userId;
    public String userName;
    public String avatar;
    /**
     * The primitive number fields read 0 until they are set, and the boolean flags read false.
     */
    public int auid;
    public String ttUserName;
    public String ttUserAvatar;
    public String melvodexForumId;
    public MelvodexForum melvodexForum;
    public String forumName;
    public String forumLogo;
    public String feedType;
    public int cardType;
    /**
     * Transient because Spanned does not extend Serializable; after deserialization this field is
     * null.
     */
    public transient Spanned headerTitle;
    public String keyword;
    public String tag;
    public String tagDisplay;
    public String previewImage;
    public TopicPreviewInfoBean previewInfoBean;
    public int likeNumber;
    public int commentNumber;
    public String categoryId;
    public String categoryName;
    /**
     * Kept as text, not as a number.
     */
    public String categoryCount;
    public String categoryParent;
    /**
     * Written only by setIsCatagory; there is no getter, so readers use the public field.
     */
    public boolean isCatagory;
    public boolean homeCard;
    public boolean feedTopic;
    public boolean forumFeedTopic;
    public boolean userFeedTopic;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public void setContentPreview(String contentPreview) {
        this.contentPreview = contentPreview;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public String getMelvodexForumId() {
        return melvodexForumId;
    }

    public void setMelvodexForumId(String melvodexForumId) {
        this.melvodexForumId = melvodexForumId;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public void setMelvodexForum(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns null on a deserialized item until setHeaderTitle is called again.
     */
    public Spanned getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public TopicPreviewInfoBean getPreviewInfoBean() {
        return previewInfoBean;
    }

    public void setPreviewInfoBean(TopicPreviewInfoBean previewInfoBean) {
        this.previewInfoBean = previewInfoBean;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryParent() {
        return categoryParent;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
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

    /**
     * Passes the item's own melvodexForum to the CMS fallback; if that forum is null, only url can
     * be opened.
     */
    public void openBlog(Activity activity, boolean fromFeed) {
        openBlog(activity, melvodexForum, fromFeed);
    }

    /**
     * Shows the blog post: its own link when it has one, else the post on the forum's CMS
     * ("?p=&lt;blog id&gt;").
     */
    public void openBlog(Activity activity, MelvodexForum forum, boolean fromFeed) {
        // With no activity there is nothing to start the intent from, so the call does nothing.
        if (activity == null) {
            return;
        }
        // A non-empty url always wins; the CMS link is built only when url is null or empty.
        String link = url;
        // The fallback needs all three: a forum, a non-empty CMS url on that forum, and a
        // non-empty blog id.
        if (TextUtils.isEmpty(link) && forum != null && !TextUtils.isEmpty(forum.getCms_url())
                && !TextUtils.isEmpty(blogId)) {
            String cms = forum.getCms_url();
            // Adds a slash only when the CMS url lacks one, then the query with the encoded id.
            // For example, cms "site/blog" and id "42" give "site/blog/?p=42", and "site/blog/"
            // gives the same result. Uri.encode percent-escapes characters such as spaces in the
            // id.
            link = (cms.endsWith("/") ? cms : cms + "/") + "?p=" + Uri.encode(blogId);
        }
        // Neither the url nor the CMS fallback produced a link, so there is nothing to open.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // ACTION_VIEW lets the system choose an app that handles the link, such as a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // If no app can handle the link, startActivity throws ActivityNotFoundException; it is
        // printed and the call returns without showing anything.
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
