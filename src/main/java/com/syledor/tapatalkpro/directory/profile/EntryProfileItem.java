/*
 * Represents one row of the profile list by its item type alone. The enum covers content rows,
 * spacer rows and divider rows, and the fragment builds its list from these types in the order it
 * chooses.
 */
package com.syledor.tapatalkpro.directory.profile;

public class EntryProfileItem {

    /**
     * The click handler switches on this public, mutable value to pick the row's action.
     */
    public ItemType itemType;

    public EntryProfileItem(ItemType itemType) {
        this.itemType = itemType;
    }

    public enum ItemType {
        Vip_Top,
        Profile,
        UnConfirmEmail,
        SilentTid,
        FollowList,

        Space,
        NarrowSpace,
        MiddleSpace,

        Setting,
        ConnectUs,
        Vip,
        PushSetting,
        FeedSetting,
        EditProfile,
        Groups,
        AppVer,
        SignOut,
        @Deprecated
        CreateProboardForum,
        DividerOuter,
        DividerInner,

        SectionCPF,

        MyPosts,
        MyHistory,
        MyResourse,
        AppVersion,
        SilentTidCard,
        TellFriends,
        MyAccount,
    }
}
