package com.melvodex.base.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is written in one fixed order, and the Parcel constructor reads them back in that
 * same order. Adding, removing or reordering a field on only one side shifts every later read.
 */
public class OpenForumProfileBuilder$ProfileParams implements Parcelable {
    public String url;
    public String userName;
    public int forumId;
    public String forumTitle;
    public boolean isLoggedIn;
    public String pageTitle;
    public int pageType;
    public int pageIndex;
    public int pageSize;
    public String extraData;
    // The profile to open; requestCode 0 starts without a result.
    public String userId;
    public String username;
    public String avatarUrl;
    public String userIconUrl;
    public int requestCode;
    public boolean isMyProfile;
    public boolean isCurrentUser;
    public boolean isForumProfile;
    public boolean isMelvodexProfile;
    public boolean fromNotification;
    public boolean fromCard;
    public boolean disableFollowMenu;

    public static final Creator<OpenForumProfileBuilder$ProfileParams> CREATOR = new Creator() {
        public OpenForumProfileBuilder$ProfileParams createFromParcel(Parcel in) {
            return new OpenForumProfileBuilder$ProfileParams(in);
        }

        public OpenForumProfileBuilder$ProfileParams[] newArray(int size) {
            return new OpenForumProfileBuilder$ProfileParams[size];
        }
    };

    public OpenForumProfileBuilder$ProfileParams() {
        pageType = 0;
        pageIndex = 0;
        pageSize = 0;
    }

    public OpenForumProfileBuilder$ProfileParams(Parcel in) {
        pageType = 0;
        pageIndex = 0;
        pageSize = 0;
        url = in.readString();
        userName = in.readString();
        forumId = in.readInt();
        forumTitle = in.readString();
        // The boolean is sent as one byte: 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        isLoggedIn = in.readByte() != (byte) 0;
        pageTitle = in.readString();
        pageType = in.readInt();
        pageIndex = in.readInt();
        pageSize = in.readInt();
        extraData = in.readString();
        userId = in.readString();
        username = in.readString();
        avatarUrl = in.readString();
        userIconUrl = in.readString();
        requestCode = in.readInt();
        isMyProfile = in.readByte() != (byte) 0;
        isCurrentUser = in.readByte() != (byte) 0;
        isForumProfile = in.readByte() != (byte) 0;
        isMelvodexProfile = in.readByte() != (byte) 0;
        fromNotification = in.readByte() != (byte) 0;
        fromCard = in.readByte() != (byte) 0;
        disableFollowMenu = in.readByte() != (byte) 0;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This write order must stay the same as the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.userName);
        dest.writeInt(this.forumId);
        dest.writeString(this.forumTitle);
        dest.writeByte((byte) (this.isLoggedIn ? 1 : 0));
        dest.writeString(this.pageTitle);
        dest.writeInt(this.pageType);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageSize);
        dest.writeString(this.extraData);
        dest.writeString(this.userId);
        dest.writeString(this.username);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.userIconUrl);
        dest.writeInt(this.requestCode);
        dest.writeByte((byte) (this.isMyProfile ? 1 : 0));
        dest.writeByte((byte) (this.isCurrentUser ? 1 : 0));
        dest.writeByte((byte) (this.isForumProfile ? 1 : 0));
        dest.writeByte((byte) (this.isMelvodexProfile ? 1 : 0));
        dest.writeByte((byte) (this.fromNotification ? 1 : 0));
        dest.writeByte((byte) (this.fromCard ? 1 : 0));
        dest.writeByte((byte) (this.disableFollowMenu ? 1 : 0));
    }
}
