package com.syledor.tapatalkpro.directory.follow;

/**
 * Values are put into intents as Serializable under "follow_list_type"; reordering or renaming
 * affects any stored or in-flight intents.
 */
public enum FollowListType {
    /**
     * @deprecated please don't use AUID_PROFILE_FOLLOWERS any more.
     */
    @Deprecated
    AUID_PROFILE_FOLLOWERS,

    /**
     * @deprecated please don't use AUID_PROFILE_FOLLOWING any more.
     */
    @Deprecated
    AUID_PROFILE_FOLLOWING,

    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    BLOG_LIKER_LIST
}
