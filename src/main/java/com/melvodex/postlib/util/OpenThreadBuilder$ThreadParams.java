/*
 * Bundles the options for opening a thread screen, such as forum and topic, paging, draft quote
 * and reply text, and flags for where the request came from, into public fields that callers fill
 * directly. It implements Parcelable so the whole set can travel in an Intent or Bundle:
 * writeToParcel writes each field and the Parcel constructor reads them back, so the two must list
 * the same fields in the same order with matching types. CREATOR is the hook Android uses to
 * rebuild an instance from a Parcel.
 */
package com.melvodex.postlib.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.postlib.model.Topic;

import app.post.view.ThreadContext;

public class OpenThreadBuilder$ThreadParams implements Parcelable {


    public int forumId;
    public Topic topic;
    public String subject;
    public String author;
    public boolean returnHome;
    public boolean hasProcessQuote;
    public int pageNumber;
    public boolean isLoadPage;
    public String pageTitle;
    public String pageUrl;
    public int postCount;
    /**
     * sortMode and forumType start at 0 and "forum" for a new instance, but after unparceling they
     * hold whatever was written, which can be a null forumType.
     */
    public int sortMode = 0;
    public String forumType = "forum";
    public String forumName;
    public boolean isFirstPost;
    public boolean isFromPost;

    public String quoteText;
    public String replyText;
    public boolean isStartToQuick;
    public boolean isOpenAdvancedEdit;
    public int attachCount;
    public int imageCount;
    public PushNotification pushNotification;
    public boolean isQuickReply;
    public boolean fromShare;
    public int postPosition;
    public int extraCount;
    public String extraText;
    // How and from where the thread is opened. openMode: 1 first post, 2 last post, 4 a given
    // post, 6 first unread, 7 most recent. requestCode 0 starts without a result.
    public int melvodexForumId;
    public int openMode;
    public int openType;
    public int jumpType;
    public int openFrom;
    public int page;
    public int perPage;
    public int pageSize;
    public int requestCode;
    public int intentFrom;
    public int intentBackTo;
    public String source;
    public String viewTag;
    public String trackingEvent;
    public String origin;
    public String adsChannel;
    public String backLink;
    public String backLinkName;
    public boolean isTopTopic;
    public boolean isFromPush;
    public boolean isFromNotificationGroup;
    public boolean forceViewThread;
    public boolean showDoneMenu;
    public boolean shouldGetConfig;
    public boolean needGetConfig;
    public boolean isShare;
    public boolean isNotifShared;
    public boolean fromFeedBack;
    public boolean autoShare;
    public boolean fromComposeTopic;


    public OpenThreadBuilder$ThreadParams(ThreadContext t) {

    }

    /**
     * Leaves every field at its declared default; callers set the public fields before passing the
     * object on.
     */
    public OpenThreadBuilder$ThreadParams() {
    }

    @Override
    public int describeContents() {
        // 0 says the flattened contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: each call pairs with the read at the same
        // position in the Parcel constructor, so a new field must be added at matching spots in
        // both, or every later field is read from the wrong offset.
        dest.writeInt(this.forumId);
        // Topic goes through Java serialization, so the type must be Serializable; the reader
        // casts it back.
        dest.writeSerializable(this.topic);
        dest.writeString(this.subject);
        dest.writeString(this.author);
        // Booleans are stored as one byte, 1 for true and 0 for false, and read back with any
        // non-zero byte meaning true.
        dest.writeByte(this.returnHome ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasProcessQuote ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageNumber);
        dest.writeByte(this.isLoadPage ? (byte) 1 : (byte) 0);
        dest.writeString(this.pageTitle);
        dest.writeString(this.pageUrl);
        dest.writeInt(this.postCount);
        dest.writeInt(this.sortMode);
        dest.writeString(this.forumType);
        dest.writeString(this.forumName);
        dest.writeByte(this.isFirstPost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromPost ? (byte) 1 : (byte) 0);
        dest.writeString(this.quoteText);
        dest.writeString(this.replyText);
        dest.writeByte(this.isStartToQuick ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOpenAdvancedEdit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.attachCount);
        dest.writeInt(this.imageCount);
        // Serialized the same way as topic and cast back to PushNotification on read.
        dest.writeSerializable(this.pushNotification);
        dest.writeByte(this.isQuickReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromShare ? (byte) 1 : (byte) 0);
        dest.writeInt(this.postPosition);
        dest.writeInt(this.extraCount);
        dest.writeString(this.extraText);
        // The group that follows keeps the same order as the field declarations, which makes the
        // pairing with the reader easy to check.
        dest.writeInt(this.melvodexForumId);
        dest.writeInt(this.openMode);
        dest.writeInt(this.openType);
        dest.writeInt(this.jumpType);
        dest.writeInt(this.openFrom);
        dest.writeInt(this.page);
        dest.writeInt(this.perPage);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.requestCode);
        dest.writeInt(this.intentFrom);
        dest.writeInt(this.intentBackTo);
        dest.writeString(this.source);
        dest.writeString(this.viewTag);
        dest.writeString(this.trackingEvent);
        dest.writeString(this.origin);
        dest.writeString(this.adsChannel);
        dest.writeString(this.backLink);
        dest.writeString(this.backLinkName);
        dest.writeByte(this.isTopTopic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromPush ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromNotificationGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forceViewThread ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDoneMenu ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldGetConfig ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needGetConfig ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNotifShared ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromFeedBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromComposeTopic ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; the
     * Parcel keeps its own read position, so a skipped or extra read shifts every later field.
     */
    public OpenThreadBuilder$ThreadParams(Parcel in) {
        this.forumId = in.readInt();
        this.topic = (Topic) in.readSerializable();
        this.subject = in.readString();
        this.author = in.readString();
        this.returnHome = in.readByte() != 0;
        this.hasProcessQuote = in.readByte() != 0;
        this.pageNumber = in.readInt();
        this.isLoadPage = in.readByte() != 0;
        this.pageTitle = in.readString();
        this.pageUrl = in.readString();
        this.postCount = in.readInt();
        // Overwrites the field default of 0 with the written value.
        this.sortMode = in.readInt();
        // Also overwrites the "forum" default, so a null written here comes back null.
        this.forumType = in.readString();
        this.forumName = in.readString();
        this.isFirstPost = in.readByte() != 0;
        this.isFromPost = in.readByte() != 0;
        this.quoteText = in.readString();
        this.replyText = in.readString();
        this.isStartToQuick = in.readByte() != 0;
        this.isOpenAdvancedEdit = in.readByte() != 0;
        this.attachCount = in.readInt();
        this.imageCount = in.readInt();
        this.pushNotification = (PushNotification) in.readSerializable();
        this.isQuickReply = in.readByte() != 0;
        this.fromShare = in.readByte() != 0;
        this.postPosition = in.readInt();
        this.extraCount = in.readInt();
        this.extraText = in.readString();
        this.melvodexForumId = in.readInt();
        this.openMode = in.readInt();
        this.openType = in.readInt();
        this.jumpType = in.readInt();
        this.openFrom = in.readInt();
        this.page = in.readInt();
        this.perPage = in.readInt();
        this.pageSize = in.readInt();
        this.requestCode = in.readInt();
        this.intentFrom = in.readInt();
        this.intentBackTo = in.readInt();
        this.source = in.readString();
        this.viewTag = in.readString();
        this.trackingEvent = in.readString();
        this.origin = in.readString();
        this.adsChannel = in.readString();
        this.backLink = in.readString();
        this.backLinkName = in.readString();
        this.isTopTopic = in.readByte() != 0;
        this.isFromPush = in.readByte() != 0;
        this.isFromNotificationGroup = in.readByte() != 0;
        this.forceViewThread = in.readByte() != 0;
        this.showDoneMenu = in.readByte() != 0;
        this.shouldGetConfig = in.readByte() != 0;
        this.needGetConfig = in.readByte() != 0;
        this.isShare = in.readByte() != 0;
        this.isNotifShared = in.readByte() != 0;
        this.fromFeedBack = in.readByte() != 0;
        this.autoShare = in.readByte() != 0;
        // Last read, matching the last write; anything added after it must be written after
        // fromComposeTopic too.
        this.fromComposeTopic = in.readByte() != 0;
    }

    /**
     * Android locates this field by the name CREATOR when it unparcels the type, so it must stay
     * public, static and named exactly this.
     */
    public static final Creator<OpenThreadBuilder$ThreadParams> CREATOR = new Creator<OpenThreadBuilder$ThreadParams>() {
        @Override
        public OpenThreadBuilder$ThreadParams createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the field order lives in one place per
            // direction.
            return new OpenThreadBuilder$ThreadParams(source);
        }

        @Override
        public OpenThreadBuilder$ThreadParams[] newArray(int size) {
            // Returns an array of nulls of the requested length, for the framework to fill.
            return new OpenThreadBuilder$ThreadParams[size];
        }
    };
}
