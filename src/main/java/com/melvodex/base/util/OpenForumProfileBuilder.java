/*
 * Collects the parameters for opening a forum user's profile and launches it with an implicit VIEW
 * intent. The builder fills a ProfileParams through chained setters, then start hands the forum id
 * and the whole ProfileParams, as a Parcelable, to the activity that handles the link.
 * ProfileParams travels through its own write and read methods, which must list the fields in the
 * same order.
 */
package com.melvodex.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens a forum user's profile through the package's view_forum_profile link, with the
 * parameters in the "forum_profile" extra.
 */
public class OpenForumProfileBuilder {

    /**
     * The activity used both to build the link from its package name and to launch the profile.
     */
    public final Activity activity;
    /**
     * Public and final, so callers may set fields the builder has no setter for, such as
     * requestCode, before start.
     */
    public final ProfileParams params = new ProfileParams();

    public OpenForumProfileBuilder(Activity activity, int forumId) {
        this.activity = activity;
        params.forumId = forumId;
    }

    public OpenForumProfileBuilder setFuid(String userId) {
        params.userId = userId;
        return this;
    }

    public OpenForumProfileBuilder setUsername(String username) {
        params.username = username;
        // Fills both username and userName with the same value, so readers of either field see it.
        params.userName = username;
        return this;
    }

    public OpenForumProfileBuilder setAvatarUrl(String avatarUrl) {
        params.avatarUrl = avatarUrl;
        return this;
    }

    /** Whether the profile is the app-account (Melvodex) one rather than the forum one. */
    public OpenForumProfileBuilder setMelvodexUser(boolean melvodexUser) {
        params.isMelvodexProfile = melvodexUser;
        return this;
    }

    /**
     * Launches with this builder's activity and params; unless requestCode was set on params, this
     * ends in a plain startActivity.
     */
    public void start() {
        start(activity, params);
    }

    /** A non-zero requestCode starts the profile for a result. */
    public static void start(Activity activity, ProfileParams params) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        // The forum id goes both as its own extra and inside the parcel, so a receiver can read it
        // without unpacking ProfileParams.
        intent.putExtra("melvodex_forum_id", params.forumId);
        intent.putExtra("forum_profile", params);
        if (params.requestCode != 0) {
            activity.startActivityForResult(intent, params.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Every field is written in one fixed order, and the Parcel constructor reads them back in that
     * same order. Adding, removing or reordering a field on only one side shifts every later read.
     */
    public static class ProfileParams implements Parcelable {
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

        /**
         * Android rebuilds ProfileParams from a parcel through this public static CREATOR; without
         * it the extra cannot be read back.
         */
        public static final Creator<ProfileParams> CREATOR = new Creator() {
            public ProfileParams createFromParcel(Parcel in) {
                return new ProfileParams(in);
            }

            public ProfileParams[] newArray(int size) {
                return new ProfileParams[size];
            }
        };

        public ProfileParams() {
            pageType = 0;
            pageIndex = 0;
            pageSize = 0;
        }

        public ProfileParams(Parcel in) {
            // The page fields are reset here and then overwritten by the reads below, so their
            // final values always come from the parcel.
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
            // userId and username start the second group of fields, the profile to open, read in
            // the same order they are written.
            userId = in.readString();
            username = in.readString();
            avatarUrl = in.readString();
            userIconUrl = in.readString();
            // requestCode travels too, so a receiver sees whether the profile was started for a
            // result.
            requestCode = in.readInt();
            isMyProfile = in.readByte() != (byte) 0;
            isCurrentUser = in.readByte() != (byte) 0;
            isForumProfile = in.readByte() != (byte) 0;
            isMelvodexProfile = in.readByte() != (byte) 0;
            fromNotification = in.readByte() != (byte) 0;
            fromCard = in.readByte() != (byte) 0;
            disableFollowMenu = in.readByte() != (byte) 0;
        }

        /**
         * 0 declares no file descriptors in the parcel.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * This write order must stay the same as the read order in the Parcel constructor.
         */
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, and the matching readString gives null back, so unset
            // strings survive the round trip.
            dest.writeString(this.url);
            dest.writeString(this.userName);
            dest.writeInt(this.forumId);
            dest.writeString(this.forumTitle);
            // Each boolean is one byte; seven more follow at the end in the same order the
            // constructor reads them.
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
}
