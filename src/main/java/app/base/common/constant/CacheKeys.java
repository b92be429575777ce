package app.base.common.constant;

/** File names of the disk cache entries. */
public class CacheKeys {
    /** The cached rebranding (BYO licence) config, see ForumCookieStore.getRebrandingFile. */
    public static final String BYO_CONFIG = "rebranding_config.cache";
}
