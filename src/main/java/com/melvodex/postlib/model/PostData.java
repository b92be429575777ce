/*
 * Holds one thread post as parsed data, plus the screen state built from it, and serves as the
 * Postable that content parsing feeds. Parsing code adds finished images (deduplicated), link
 * cards and links still to resolve through the Postable methods. The thread screen stores its
 * layouts in the transient view fields. Only non-transient fields survive Java serialization.
 * After deserialization the transient lists and map are null rather than empty, because field
 * initializers do not run for a deserialized Serializable object.
 */
package com.melvodex.postlib.model;

import android.view.View;
import android.widget.LinearLayout;

import com.melvodex.base.model.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.award.Attachment2;
import app.award.ImageBean;
import app.award.LinkItem;
import app.award.Postable;

/**
 * One post of a thread: its ids and author, the moderator's rights on it, likes, thanks and
 * emotions, attachments, and the views the thread screen built for it (not serialized).
 */
public class PostData implements Serializable, Postable {
    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = 5061718323004467417L;

    /** The count of one emotion (e.g. "like", "dislike") on a post, and whether the user gave it. */
    public static class EmotionData implements Serializable {
        /**
         * Kept fixed for the same reason as the outer class's value, since EmotionData objects are
         * serialized inside PostData.emotions.
         */
        public static final long serialVersionUID = -331716044851339201L;

        public String emotionName;
        public int count;
        public boolean highLight;

        public String getEmotionName() {
            return emotionName;
        }

        public void setEmotionName(String emotionName) {
            this.emotionName = emotionName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isHighLight() {
            return highLight;
        }

        public void setHighLight(boolean highLight) {
            this.highLight = highLight;
        }
    }

    public String postId;
    public String content;
    public UserBean author;
    /** "admin", "mod" or another role name. */
    public String authorRole = "";
    public String clientType;
    public String timeString;
    public long timestamp;
    public long editTime;
    public String editUserName;
    public String editReason;
    /** Position of the post in the thread, from 1. */
    public int postPosition;
    public int postNumber;
    public int position;
    public int floor;
    public int quotePostId;
    public int awardCount;
    public boolean isAwardHighlighted;

    /**
     * Defaults to true while every other flag here defaults to false, so a post counts as approved
     * until a caller clears it.
     */
    public boolean isApproved = true;
    public boolean isDeleted;
    public boolean isBanned;
    public boolean isOnline;
    public boolean canEdit;
    public boolean canDelete;
    public boolean canApprove;
    public boolean canBan;
    public boolean canMove;
    public boolean canReport;
    public boolean canLike;
    public boolean cannotUnlike;
    public boolean isLiked;
    public boolean canThank;
    public boolean isThanked;
    public boolean isShowLike;
    public boolean isShowDislike;
    public boolean isShowThanks;
    public boolean isShowUnThanks;

    /**
     * Raw HashMap lists leave key and value types unchecked, so readers must cast each entry
     * themselves.
     */
    public ArrayList<HashMap> likeUsers = new ArrayList<>();
    public ArrayList<HashMap> likeCount = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> thankList = new ArrayList<>();
    public String thanksCount;
    public int thankCount;
    public ArrayList<HashMap<String, Object>> thankUsers = new ArrayList<>();
    public ArrayList<HashMap> thanksUsers = new ArrayList<>();
    /** 1 for a post of a conversation. */
    public int postType;
    public ArrayList<EmotionData> emotions = new ArrayList<>();
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public ArrayList<String> attachmentIds = new ArrayList<>();
    public ArrayList<Object> linkItems = new ArrayList<>();
    /**
     * Has no initializer, unlike the other lists, so it stays null until a caller assigns it.
     */
    public ArrayList<BBcodeUtil.BBElement> bbElements;

    public transient LinearLayout contentView;
    public transient LinearLayout contentLayout;
    public transient LinearLayout attachmentView;
    public transient ArrayList<View> contentViews = new ArrayList<>();

    public String getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<EmotionData> getEmotions() {
        return emotions;
    }

    /**
     * Returns the same list object as getEmotions, so a change made through either one is seen by
     * both.
     */
    public ArrayList<EmotionData> getEmotionDataList() {
        return emotions;
    }

    public ArrayList<HashMap> getLikeUsers() {
        return likeUsers;
    }

    public int getThankCount() {
        return thankCount;
    }

    public ArrayList<HashMap<String, Object>> getThankUsers() {
        return thankList;
    }

    // ---- Postable: the images, link cards and links still to parse of the post's content

    public transient ArrayList<ImageBean> imageBeansFinished = new ArrayList<>();
    public transient HashMap<String, Attachment2> universalCardsMap = new HashMap<>();
    /**
     * Stays null until setNeedParsingLinkList first receives a non-null set, so
     * getNeedParsingLinkList can return null.
     */
    public transient Set<String> needParsingLinks;

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void addImageBeanToFinished(ImageBean image) {
        // contains compares with ImageBean.equals in a linear scan, so adding an image already
        // present does nothing and the list keeps first-added order.
        if (!imageBeansFinished.contains(image)) imageBeansFinished.add(image);
    }

    @Override
    public void addUniversalCardViews(LinkItem linkItem) {
        // Appends with no duplicate check, so passing one LinkItem twice stores it twice.
        linkItems.add(linkItem);
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }

    @Override
    public Set<String> getNeedParsingLinkList() {
        return needParsingLinks;
    }

    @Override
    public LinearLayout getPostContentLayout() {
        return contentLayout;
    }

    @Override
    public Map<String, Attachment2> getUniversalCardsMap() {
        return universalCardsMap;
    }

    @Override
    public void setNeedParsingLinkList(HashSet<String> parsingLinkList) {
        // The first non-null set is adopted, not copied, so later merges also change the caller's
        // set. Later calls add entries and ignore null. Example: passing {a} then {b, a} leaves
        // {a, b}. If null comes first, the field stays null and the next non-null set becomes it.
        if (needParsingLinks == null) {
            needParsingLinks = parsingLinkList;
        } else if (parsingLinkList != null) {
            needParsingLinks.addAll(parsingLinkList);
        }
    }
}
