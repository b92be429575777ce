/*
 * Holds the capability flags, limits and strings that describe one forum, identified by its fid.
 * The static parse overloads wrap a HashMap or a JSONObject in a ConfigParser value reader.
 * fromReader then reads each key into a new instance through the setters, deriving some flags from
 * whether other keys exist. The getters expose the result to the rest of the app, and
 * copyPropertyToForum pushes the version, API level, conversation support and push support onto a
 * MelvodexForum. The object persists itself through custom writeObject and readObject methods that
 * handle fields in fixed groups, so both methods must keep exactly the same order and types.
 */
package com.melvodex.base.config;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.util.ForumUtils;
import com.melvodex.base.config.ConfigParser.ValueReader;
import app.core.ForumMapParser;
import app.core.JsonFieldReader;
import app.core.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serializable with a hand-written stream layout. Neither writeObject nor readObject calls
 * defaultWriteObject or defaultReadObject, so only the values those two methods write by hand are
 * stored. A field added to the class is not persisted until both methods handle it.
 */
public class ForumConfig implements Serializable {

    /**
     * Java serialization compares this value with the one recorded in the stream and rejects a
     * mismatch with InvalidClassException. Changing it therefore makes every previously stored
     * instance unreadable.
     */
    public static final long serialVersionUID = -6763723533078751684L;

    /**
     * fromReader sets this from its fid argument, not from a config key. It is the first value
     * written to and read from the serialized stream.
     */
    public int mFid = 0;
    /**
     * fromReader never sets this. It changes only through setUpdateTimestamp or when readObject
     * reads it back as the second value in the stream.
     */
    public long mUpdateTimestamp = 0;
    public boolean mIsOpen = false;
    public boolean mIsGuestSearch = false;
    public boolean isSupportUnread = false;
    public boolean isAdvancedSearch = false;
    public boolean isSupportGoPost = false;
    public boolean isSubscribeLoad = false;
    public boolean isPmLoad = false;
    public boolean isSupportGetLatest = false;
    public boolean isAdvancedOnlineUsers = false;
    public boolean mIsSupportAvatar = false;
    public boolean markSytaRia = false;
    public boolean isSearchIDEnabled = false;
    public boolean isSupportAnonymous = false;
    public boolean noRefreshPost = false;
    public boolean advanceDelete = false;
    public boolean reportPost = false;
    public boolean reportPm = false;
    public boolean markPmUnread = false;
    public boolean markCsUnread = false;
    public boolean isSupportUserId = false;
    public boolean isMultiQuote = false;
    public boolean isAlert = false;
    public boolean banDeleteType = false;
    public boolean isSupportEmoji = false;
    public boolean isSupportGetContact = false;
    public boolean isMarkTopicRead = false;
    /**
     * The true initialisers from here through canUnread match the fallback values fromReader
     * passes for the same keys, for example getValue("guest_okay", true) and
     * getValue("can_unread", true).
     */
    public boolean guestOkay = true;
    public boolean defaultSmilies = true;
    public boolean isSubscribeForum = true;
    public boolean announcement = true;
    public boolean canUnread = true;
    /**
     * The 3 holds only for an instance created with new. fromReader replaces it with
     * config.getInt("min_search_length"), which is called without a fallback argument.
     */
    public int minSearchLength = 3;
    /**
     * Null until set. writeObject stores null as an empty string, so after a serialization round
     * trip this reads back as "" rather than null.
     */
    public String regUrl = null;

    /**
     * Empty, or "0" as read by getLiteSytariaId, means the forum is not in lite mode.
     */
    public String liteSytariaId = "";

    /**
     * Filled by fromReader from the "inappreg" key, not from a key that matches the field name.
     */
    public boolean isRegister = false;
    public boolean isSupportAppSignin = false;
    public boolean ssoLogin = false;
    public boolean ssoSign = false;
    public boolean ssoRegister = false;
    public boolean nativeRegister = false;
    /**
     * fromReader passes true as the fallback for "login_with_email", matching this initialiser.
     */
    public boolean loginWithEmail = true;

    /**
     * On a new instance these three stay false after fromReader unless isVersionSupportMod was
     * set, because fromReader assigns them only inside that branch.
     */
    public boolean modReport = false;
    public boolean modApprove = false;
    public boolean modDelete = false;
    public boolean isVersionSupportMod = false;
    public boolean isSupportAdvanceMerge = false;
    public boolean isSupportAdvanceMove = false;
    public boolean deleteReason = false;
    public boolean isBanExpires = false;
    public boolean canEditPrefix = false;
    public boolean isMd5 = false;
    public String mVersion = "";
    public boolean isSupportConvation = false;
    /**
     * There is no setter, and fromReader never assigns this field. It changes only when readObject
     * reads it from the third group of the stream.
     */
    public boolean isPmEnable = true;// default is true;
    /**
     * fromReader passes 3 as the fallback for "api_level", matching this initialiser.
     */
    public int mApiLevel = 3;
    public boolean isPush = false;
    public boolean disableBBCode = false;
    public boolean disableSearch = false;
    /**
     * This field and the ones below it without an initialiser start at the Java defaults: false, 0
     * or null.
     */
    public boolean isUnBan;
    public boolean disableLatest;
    public boolean guestWhosOnline;
    public boolean isSupportIgnoreUser;
    public boolean isIdToRedirect;
    public boolean getForum = false;
    public boolean isSupportPoll = false;
    /**
     * Holds its own value separately from isSupportPoll. fromReader reads it with 0 as the
     * fallback, so with poll support on it can still be 0.
     */
    public int maxPollOptions;
    public boolean getUrlById = false;
    public boolean getIdByUrl = false;
    public boolean isSupportGetMemberList;
    public boolean isSupportGetInactiveUsers;
    public boolean isSupportApproveUser;
    /**
     * Null until set. Like regUrl and guestGroupId, it is written as "" when null and so reads
     * back as "".
     */
    public String adsDisabledGroup;
    /**
     * Three of these four guest upload limits are read with getValue and a 0 fallback, while
     * maxSizeOfAttachGuestCanUpload uses getInt. All four are serialized together as one group of
     * ints.
     */
    public int maxNumOfAttahGuestCanUpload;
    public int maxJpegSizeGuestCanUpload;
    public int maxPngSizeGuestCanUpload;
    public int maxSizeOfAttachGuestCanUpload;
    public boolean enableGuestNewTopic;
    public boolean enableGuestReplyPost;
    public boolean enableSearchUser;
    public boolean markPmRead;
    public boolean enableRemoveAvatar;
    /**
     * The three login webview strings are each written in their own try block, with null stored as
     * "".
     */
    public String loginWebviewUrlEndpoint;
    public String loginWebviewCookieEndpoint;
    public String loginWebviewUrl;
    public boolean jsonSupport;
    /**
     * Stays null unless one of three things happens: fromReader finds an Object[] under
     * "emotion_type", readObject finds a non-empty JSON string, or getEmotionTypes replaces null
     * with an empty list.
     */
    public ArrayList<String> emotionTypes;
    public String guestGroupId;
    /**
     * fromReader fills this from the same "remove_avatar" key as enableRemoveAvatar, but calls
     * getValue without a fallback argument for it.
     */
    public boolean canRemoveAvatar;

    public int getFid() {
        return mFid;
    }

    public void setFid(int fid) {
        this.mFid = fid;
    }

    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    public void setUpdateTimestamp(long update_timestamp) {
        this.mUpdateTimestamp = update_timestamp;
    }

    public long getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public boolean isGuestOkay() {
        return guestOkay;
    }

    public void setGuestOkay(boolean guestOkay) {
        this.guestOkay = guestOkay;
    }

    public boolean isGuestSearch() {
        return mIsGuestSearch;
    }

    public void setIsGuestSearch(boolean is_guest_search) {
        this.mIsGuestSearch = is_guest_search;
    }

    public boolean isSupportUnread() {
        return isSupportUnread;
    }

    public void setIsSupportUnread(boolean is_support_unread) {
        this.isSupportUnread = is_support_unread;
    }

    public boolean isSupportGoPost() {
        return isSupportGoPost;
    }

    public void setIsSupportGoPost(boolean is_support_go_post) {
        this.isSupportGoPost = is_support_go_post;
    }

    public boolean isAdvancedSearch() {
        return isAdvancedSearch;
    }

    public void setIsAdvancedSearch(boolean is_advanced_search) {
        this.isAdvancedSearch = is_advanced_search;
    }

    public boolean isSubscribeForum() {
        return isSubscribeForum;
    }

    public void setIsSubscribeForum(boolean subscribeForum) {
        this.isSubscribeForum = subscribeForum;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    public boolean isSubscribeLoad() {
        return isSubscribeLoad;
    }

    public void setIsSubscribeLoad(boolean subscribeLoad) {
        this.isSubscribeLoad = subscribeLoad;
    }

    public boolean isPmLoad() {
        return isPmLoad;
    }

    public void setIsPmLoad(boolean pmLoad) {
        this.isPmLoad = pmLoad;
    }

    public boolean isSupportGetLatest() {
        return isSupportGetLatest;
    }

    public void setIsSupportGetLatest(boolean support_get_latest) {
        this.isSupportGetLatest = support_get_latest;
    }

    public boolean isAdvancedOnlineUsers() {
        return isAdvancedOnlineUsers;
    }

    public void setIsAdvancedOnlineUsers(boolean advanced_online_users) {
        this.isAdvancedOnlineUsers = advanced_online_users;
    }

    public boolean isDefaultSmilies() {
        return defaultSmilies;
    }

    public void setDefaultSmilies(boolean default_smilies) {
        this.defaultSmilies = default_smilies;
    }

    public boolean isSearchIDEnabled() {
        return isSearchIDEnabled;
    }

    public void setIsSearchIDEnabled(boolean isSearchIDEnabled) {
        this.isSearchIDEnabled = isSearchIDEnabled;
    }

    public int getMinSearchLength() {
        return minSearchLength;
    }

    public void setMinSearchLength(int minSearchLength) {
        this.minSearchLength = minSearchLength;
    }

    public boolean isSupportAnonymous() {
        return isSupportAnonymous;
    }

    public void setIsSupportAnonymous(boolean isSupportAnonymous) {
        this.isSupportAnonymous = isSupportAnonymous;
    }

    public boolean isAdvanceDelete() {
        return advanceDelete;
    }

    public void setAdvanceDelete(boolean advanceDelete) {
        this.advanceDelete = advanceDelete;
    }

    public boolean isNoRefreshPost() {
        return noRefreshPost;
    }

    public void setNoRefreshPost(boolean noRefreshPost) {
        this.noRefreshPost = noRefreshPost;
    }

    public boolean isReportPost() {
        return reportPost;
    }

    public void setReportPost(boolean reportPost) {
        this.reportPost = reportPost;
    }

    public boolean isReportPm() {
        return reportPm;
    }

    public void setReportPm(boolean reportPm) {
        this.reportPm = reportPm;
    }

    public boolean isMarkPmUnread() {
        return markPmUnread;
    }

    public void setMarkPmUnread(boolean markPmUnread) {
        this.markPmUnread = markPmUnread;
    }

    public boolean isMarkCsUnread() {
        return markCsUnread;
    }

    public void setMarkCsUnread(boolean markCsUnread) {
        this.markCsUnread = markCsUnread;
    }

    public boolean isMarkSytaRia() {
        return markSytaRia;
    }

    public void setMarkSytaRia(boolean markSytaRia) {
        this.markSytaRia = markSytaRia;
    }

    public boolean isSupportAvatar() {
        return mIsSupportAvatar;
    }

    public void setIsSupportAvatar(boolean supportAvatar) {
        this.mIsSupportAvatar = supportAvatar;
    }

    public boolean isSupportUserId() {
        return isSupportUserId;
    }

    public void setIsSupportUserId(boolean isSupportUserId) {
        this.isSupportUserId = isSupportUserId;
    }

    public boolean isCanUnread() {
        return canUnread;
    }

    public void setCanUnread(boolean canUnread) {
        this.canUnread = canUnread;
    }

    public boolean isMultiQuote() {
        return isMultiQuote;
    }

    public void setIsMultiQuote(boolean isMultiQuote) {
        this.isMultiQuote = isMultiQuote;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    public void setIsVersionSupportMod(boolean isVersionSupportMod) {
        this.isVersionSupportMod = isVersionSupportMod;
    }

    public boolean isVersionSupportMod() {
        return isVersionSupportMod;
    }

    public boolean isModReport() {
        return modReport;
    }

    public void setModReport(boolean modReport) {
        this.modReport = modReport;
    }

    public boolean isModApprove() {
        return modApprove;
    }

    public void setModApprove(boolean modApprove) {
        this.modApprove = modApprove;
    }

    public boolean isModDelete() {
        return modDelete;
    }

    public void setModDelete(boolean modDelete) {
        this.modDelete = modDelete;
    }

    public boolean isSupportAdvanceMerge() {
        return isSupportAdvanceMerge;
    }

    public void setIsSupportAdvanceMerge(boolean isSupportAdvanceMerge) {
        this.isSupportAdvanceMerge = isSupportAdvanceMerge;
    }

    public boolean isSupportAdvanceMove() {
        return isSupportAdvanceMove;
    }

    public void setIsSupportAdvanceMove(boolean isSupportAdvanceMove) {
        this.isSupportAdvanceMove = isSupportAdvanceMove;
    }

    public boolean isDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(boolean deleteReason) {
        this.deleteReason = deleteReason;
    }

    public boolean isSsoLogin() {
        return ssoLogin;
    }

    public void setSsoLogin(boolean ssoLogin) {
        this.ssoLogin = ssoLogin;
    }

    public boolean isSsoSign() {
        return ssoSign;
    }

    public void setSsoSign(boolean ssoSign) {
        this.ssoSign = ssoSign;
    }

    public boolean isSsoRegister() {
        return ssoRegister;
    }

    public void setSsoRegister(boolean ssoRegister) {
        this.ssoRegister = ssoRegister;
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
    }

    public String getRegUrl() {
        return regUrl;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setIsRegister(boolean isInAppReg) {
        this.isRegister = isInAppReg;
    }

    public boolean isSupportAppSignin() {
        return isSupportAppSignin;
    }

    public void setIsSupportAppSignin(boolean isSupportAppSignin) {
        this.isSupportAppSignin = isSupportAppSignin;
    }

    public boolean isNativeRegister() {
        return nativeRegister;
    }

    public void setNativeRegister(boolean nativeRegister) {
        this.nativeRegister = nativeRegister;
    }

    public boolean isBanDeleteType() {
        return banDeleteType;
    }

    public void setBanDeleteType(boolean banDeleteType) {
        this.banDeleteType = banDeleteType;
    }

    public boolean isSupportEmoji() {
        return isSupportEmoji;
    }

    public void setIsSupportEmoji(boolean isSupportEmoji) {
        this.isSupportEmoji = isSupportEmoji;
    }

    public boolean isSupportGetContact() {
        return isSupportGetContact;
    }

    public void setIsSupportGetContact(boolean isSupportGetContact) {
        this.isSupportGetContact = isSupportGetContact;
    }

    public boolean isMarkTopicRead() {
        return isMarkTopicRead;
    }

    public void setIsMarkTopicRead(boolean isMarkTopicRead) {
        this.isMarkTopicRead = isMarkTopicRead;
    }

    public boolean isBanExpires() {
        return isBanExpires;
    }

    public void setIsBanExpires(boolean isAddExpiresToBanRule) {
        this.isBanExpires = isAddExpiresToBanRule;
    }

    public void setAdsDisabledGroup(String adsDisabledGroup) {
        this.adsDisabledGroup = adsDisabledGroup;
    }

    public String getAdsDisabledGroup() {
        return this.adsDisabledGroup;
    }

    public boolean isCanEditPrefix() {
        return canEditPrefix;
    }

    public void setCanEditPrefix(boolean allowEditingPrefixes) {
        this.canEditPrefix = allowEditingPrefixes;
    }

    public boolean isMd5() {
        return isMd5;
    }

    public void setIsMd5(boolean support_md5) {
        this.isMd5 = support_md5;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * There is no matching getter. copyPropertyToForum reads the field directly.
     */
    public void setIsSupportConvation(boolean isSupportConvation) {
        this.isSupportConvation = isSupportConvation;
    }

    public int getApiLevel() {
        return mApiLevel;
    }

    public void setApiLevel(int mApiLevel) {
        this.mApiLevel = mApiLevel;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public boolean isGetForum() {
        return getForum;
    }

    public void setGetForum(boolean getForum) {
        this.getForum = getForum;
    }

    public boolean isGetIdByUrl() {
        return getIdByUrl;
    }

    public void setGetIdByUrl(boolean getIdByUrl) {
        this.getIdByUrl = getIdByUrl;
    }

    public boolean isGetUrlById() {
        return getUrlById;
    }

    public void setGetUrlById(boolean getUrlById) {
        this.getUrlById = getUrlById;
    }

    /**
     * Copies only four values onto the given forum, and every other setting stays on this object.
     * A null melvodexForum throws NullPointerException at the first setter call.
     */
    public void copyPropertyToForum(MelvodexForum melvodexForum) {
        melvodexForum.setVersion(getVersion());
        melvodexForum.setApiLevel(getApiLevel());
        melvodexForum.setSupportConve(isSupportConvation);
        melvodexForum.setPush(isPush());
    }

    public boolean isDisableSearch() {
        return disableSearch;
    }

    public void setDisableSearch(boolean disableSearch) {
        this.disableSearch = disableSearch;
    }

    public boolean isUnBan() {
        return isUnBan;
    }

    public void setIsUnBan(boolean isUnBan) {
        this.isUnBan = isUnBan;
    }

    public boolean isDisableLatest() {
        return disableLatest;
    }

    public void setDisableLatest(boolean disableLatest) {
        this.disableLatest = disableLatest;
    }

    public boolean isDisableBBCode() {
        return disableBBCode;
    }

    public void setDisableBBCode(boolean disableBBCode) {
        this.disableBBCode = disableBBCode;
    }

    public boolean isGuestWhosOnline() {
        return guestWhosOnline;
    }

    public void setGuestWhosOnline(boolean guest_whosonline) {
        this.guestWhosOnline = guest_whosonline;
    }

    public boolean isSupportPoll() {
        return isSupportPoll;
    }

    public void setSupportPoll(boolean isSupportPoll) {
        this.isSupportPoll = isSupportPoll;
    }

    public boolean isSupportIgnoreUser() {
        return isSupportIgnoreUser;
    }

    public void setSupportIgnoreUser(boolean isSupport) {
        this.isSupportIgnoreUser = isSupport;
    }

    public boolean isIdToRedirect() {
        return isIdToRedirect;
    }

    public void setIdToRedirect(boolean isIdToRedirect) {
        this.isIdToRedirect = isIdToRedirect;
    }

    public boolean isLoginWithEmail() {
        return loginWithEmail;
    }

    public void setLoginWithEmail(boolean supportLoginWithEmail) {
        this.loginWithEmail = supportLoginWithEmail;
    }

    /**
     * Returns null for a null map. Otherwise it adapts the raw map through ForumMapParser, so
     * fromReader sees the same ValueReader interface as the JSON overload.
     */
    public static ForumConfig parse(Context context, int fid, HashMap config) {
        if (config == null) return null;
        return fromReader(context, fid, ConfigParser.of(new ForumMapParser(config)));
    }

    /**
     * The JSONObject counterpart of the map overload: null gives null, and anything else is
     * wrapped in a JsonFieldReader before fromReader reads it.
     */
    public static ForumConfig parse(Context context, int fid, JSONObject config) {
        if (config == null) return null;
        return fromReader(context, fid, ConfigParser.of(new JsonFieldReader(config)));
    }

    /**
     * Builds a new instance and fills it one key at a time. The Context argument is accepted but
     * not read here. Order matters in two places: the mod flags depend on isVersionSupportMod and
     * the sso fallback depends on isSupportAppSignin, so both must be set before the code that
     * reads them.
     */
    public static ForumConfig fromReader(Context context, int fid, ValueReader config) {

        // A null reader gives null, the same result the parse overloads give for null input.
        if (config == null) return null;

        ForumConfig forumConfig = new ForumConfig();

        // The fid comes from the caller, not from the config, so the same config parsed with two
        // fids gives two instances that differ only in mFid.
        forumConfig.setFid(fid);
        forumConfig.setIsOpen(config.getValue("is_open"));
        forumConfig.setGuestOkay(config.getValue("guest_okay", true));
        forumConfig.setIsGuestSearch(config.getValue("guest_search"));
        // Called without a fallback, so this replaces the initial 3 with whatever getInt returns
        // for the key.
        forumConfig.setMinSearchLength(config.getInt("min_search_length"));
        forumConfig.setRegUrl(config.getString("reg_url"));
        forumConfig.setDefaultSmilies(config.getValue("default_smilies", true));
        forumConfig.setIsAdvancedSearch(config.getValue("advanced_search"));
        forumConfig.setIsSubscribeForum(config.getValue("subscribe_forum", true));
        forumConfig.setIsSubscribeLoad(config.getValue("subscribe_load"));
        forumConfig.setIsPmLoad(config.getValue("pm_load"));
        forumConfig.setIsSupportGetLatest(config.getValue("get_latest_topic"));
        forumConfig.setIsAdvancedOnlineUsers(config.getValue("advanced_online_users"));
        forumConfig.setIsSupportAvatar(config.getValue("avatar"));
        forumConfig.setMarkSytaRia(config.getValue("mark_forum"));
        forumConfig.setIsSearchIDEnabled(config.getValue("searchid"));
        forumConfig.setIsSupportAnonymous(config.getValue("anonymous"));
        forumConfig.setNoRefreshPost(config.getValue("no_refresh_on_post"));
        forumConfig.setAdvanceDelete(config.getValue("advanced_delete"));
        forumConfig.setReportPost(config.getValue("report_post"));
        forumConfig.setReportPm(config.getValue("report_pm"));
        // markPmUnread and markCsUnread are both read from the one "mark_pm_unread" key with the
        // same false fallback, so each receives the value read for that key.
        forumConfig.setMarkPmUnread(config.getValue("mark_pm_unread", false));
        forumConfig.setMarkCsUnread(config.getValue("mark_pm_unread", false));
        forumConfig.setIsSupportUserId(config.getValue("user_id"));
        forumConfig.setAnnouncement(config.getValue("announcement", true));
        forumConfig.setCanUnread(config.getValue("can_unread", true));
        forumConfig.setIsMultiQuote(config.getValue("multi_quote", false));
        forumConfig.setIsAlert(config.getValue("alert", false));

        // Presence of any one of these six keys, with either the mod_ or the m_ prefix, marks the
        // forum as supporting moderation, whatever the key's value. A config holding only
        // "m_report" set to false still sets the flag.
        if (config.hasKey("mod_delete") ||
                config.hasKey("mod_approve") ||
                config.hasKey("mod_report") ||
                config.hasKey("m_delete") ||
                config.hasKey("m_approve") ||
                config.hasKey("m_report")) {
            forumConfig.setIsVersionSupportMod(true);
        } else {
            forumConfig.setIsVersionSupportMod(false);
        }

        // Each mod flag is the OR of its two spellings, so either one being true enables it. With
        // only "m_report" true, modReport becomes true through the second operand. When the flag
        // is false, this block is skipped and the three fields keep their false initialisers.
        if (forumConfig.isVersionSupportMod()) {
            forumConfig.setModReport(config.getValue("mod_report", false) || config.getValue("m_report", false));
            forumConfig.setModApprove(config.getValue("mod_approve", false) || config.getValue("m_approve", false));
            forumConfig.setModDelete(config.getValue("mod_delete", false) || config.getValue("m_delete", false));
        }

        forumConfig.setIsSupportAdvanceMerge(config.getValue("advanced_merge", false));
        forumConfig.setIsSupportAdvanceMove(config.getValue("advanced_move", false));
        forumConfig.setDeleteReason(config.getValue("delete_reason", false));
        forumConfig.setIsRegister(config.getValue("inappreg", false));
        // Must be set before the sso block below, which copies this value when neither sso key is
        // present.
        forumConfig.setIsSupportAppSignin(config.getValue("sign_in"));

        // When either sso key is present, both flags are read from their own keys, even the one
        // that is absent. Otherwise both copy isSupportAppSignin. For example, "sign_in" true with
        // no sso keys gives ssoLogin and ssoSign both true.
        if (config.hasKey("sso_login") || config.hasKey("sso_signin")) {
            forumConfig.setSsoLogin(config.getValue("sso_login"));
            forumConfig.setSsoSign(config.getValue("sso_signin"));
        } else {
            forumConfig.setSsoLogin(forumConfig.isSupportAppSignin());
            forumConfig.setSsoSign(forumConfig.isSupportAppSignin());
        }

        // A missing "sso_register" key sets the flag to false explicitly instead of asking the
        // reader.
        if (config.hasKey("sso_register")) {
            forumConfig.setSsoRegister(config.getValue("sso_register"));
        } else {
            forumConfig.setSsoRegister(false);
        }

        forumConfig.setNativeRegister(config.getValue("native_register"));
        // True only when the returned string equals "none" with case ignored. "NONE" gives true,
        // and "soft" gives false.
        forumConfig.setBanDeleteType(config.getValue("ban_delete_type", "").equalsIgnoreCase("none"));
        forumConfig.setIsMarkTopicRead(config.getValue("mark_topic_read", false));
        forumConfig.setIsSupportEmoji(config.getValue("emoji_support", false));
        forumConfig.setIsSupportGetContact(config.getValue("get_contact"));
        forumConfig.setIsBanExpires(config.getValue("ban_expires", false));
        forumConfig.setAdsDisabledGroup(config.getString("ads_disabled_group"));
        forumConfig.setGuestGroupId(config.getString("guest_group_id"));
        forumConfig.setCanEditPrefix(config.getValue("prefix_edit", false));
        forumConfig.setIsSupportUnread(config.getValue("goto_unread"));
        forumConfig.setIsSupportGoPost(config.getValue("goto_post"));
        forumConfig.setIsMd5(config.getValue("support_md5"));
        forumConfig.setVersion(config.getString("version"));
        forumConfig.setIsSupportConvation(config.getValue("conversation"));
        // The 3 passed here matches the mApiLevel initialiser, so a forum without "api_level" ends
        // up with the same level as a new instance.
        forumConfig.setApiLevel(config.getValue("api_level", 3));
        forumConfig.setIsPush(config.getValue("push"));

        forumConfig.setGetForum(config.getValue("get_forum"));
        forumConfig.setDisableSearch(config.getValue("disable_search"));
        forumConfig.setIsUnBan(config.getValue("unban", false));
        forumConfig.setDisableLatest(config.getValue("disable_latest"));
        forumConfig.setDisableBBCode(config.getValue("disable_bbcode"));
        forumConfig.setGuestWhosOnline(config.getValue("guest_whosonline", false));
        forumConfig.setSupportIgnoreUser(config.getValue("ignore_user", false));
        forumConfig.setLoginWithEmail(config.getValue("login_with_email", true));
        forumConfig.setIdToRedirect(config.getValue("id_to_url_redirect", false));
        // Poll support depends only on whether the key exists, not on its value.
        // "poll_options_max_count" present with 0 still sets isSupportPoll true, while the next
        // line sets maxPollOptions to 0.
        if (config.hasKey("poll_options_max_count")) {
            forumConfig.setSupportPoll(true);
        } else {
            forumConfig.setSupportPoll(false);
        }
        forumConfig.setMaxPollOptions(config.getValue("poll_options_max_count", 0));
        forumConfig.setSupportGetMemberList(config.getValue("get_member_list", false));
        forumConfig.setSupportGetInactiveUsers(config.getValue("m_get_inactive_users", false));
        forumConfig.setSupportApproveUser(config.getValue("m_approve_user", false));
        // Stored as given. The "0" and empty cases are normalised only on read, by
        // getLiteSytariaId.
        forumConfig.setLiteSytariaId(config.getValue("lite_forum_id", ""));
        forumConfig.setGetUrlById(config.getValue("get_url_by_id", false));
        forumConfig.setGetIdByUrl(config.getValue("get_id_by_url", false));
        forumConfig.setMaxNumOfAttahGuestCanUpload(config.getValue("guest_max_attachment", 0));
        forumConfig.setMaxJpegSizeGuestCanUpload(config.getValue("guest_max_jpg_size", 0));
        forumConfig.setMaxPngSizeGuestCanUpload(config.getValue("guest_max_png_size", 0));
        // Unlike the three limits above, this one uses getInt and gets no explicit fallback.
        forumConfig.setMaxSizeOfAttachGuestCanUpload(config.getInt("guest_max_attachment_size"));
        forumConfig.setEnableGuestNewTopic(config.getValue("guest_new_topic", false));
        forumConfig.setEnableGuestReplyPost(config.getValue("guest_reply_post", false));
        forumConfig.setEnableSearchUser(config.getValue("search_user", false));
        forumConfig.setMarkPmRead(config.getValue("mark_pm_read", false));
        forumConfig.setEnableRemoveAvatar(config.getValue("remove_avatar", false));
        forumConfig.setLoginWebviewUrl(config.getString("login_webview_url"));
        forumConfig.setLoginWebviewUrlEndpoint(config.getString("login_webview_url_endpoint"));
        forumConfig.setLoginWebviewCookieEndpoint(config.getString("login_webview_cookie_endpoint"));
        // Only an Object[] is accepted. Any other raw type, such as a List, leaves emotionTypes as
        // it was, which is null on a new instance. Entries that are not Strings are skipped, so
        // ["smile", 5, "wink"] becomes [smile, wink].
        if (config.getRaw("emotion_type") instanceof Object[]) {
            Object[] arr = (Object[]) config.getRaw("emotion_type");
            ArrayList<String> types = new ArrayList<>();
            for (Object item : arr) {
                if (item instanceof String) {
                    types.add((String) item);
                }
            }
            forumConfig.setEmotionTypes(types);
        }
        forumConfig.setJsonSupport(config.getValue("json_support"));
        // Reads the same "remove_avatar" key as enableRemoveAvatar above, but without a fallback
        // argument.
        forumConfig.setCanRemoveAvatar(config.getValue("remove_avatar"));
        return forumConfig;
    }

    public void setSupportGetMemberList(boolean isSupportGetMemberList) {
        this.isSupportGetMemberList = isSupportGetMemberList;
    }

    public void setSupportGetInactiveUsers(boolean isSupportGetInactiveUsers) {
        this.isSupportGetInactiveUsers = isSupportGetInactiveUsers;
    }

    public boolean isSupportGetMemberList() {
        return isSupportGetMemberList;
    }

    public boolean isSupportGetInactiveUsers() {
        return isSupportGetInactiveUsers;
    }

    public boolean isSupportApproveUser() {
        return isSupportApproveUser;
    }

    public void setSupportApproveUser(boolean isSupportApproveUser) {
        this.isSupportApproveUser = isSupportApproveUser;
    }

    /**
     * Returns the stored id unchanged unless it is empty or exactly "0". Strings such as " 0" or
     * "00" do not equal "0" and are returned as they are, which makes isLiteMode true for them.
     */
    public String getLiteSytariaId() {
        if (StringUtils.isEmpty(liteSytariaId) || liteSytariaId.equals("0")) {
            return "";
        } else {
            return liteSytariaId;
        }
    }

    public String getGuestGroupId() {
        return guestGroupId;
    }

    public void setGuestGroupId(String guestGroupId) {
        this.guestGroupId = guestGroupId;
    }

    public void setLiteSytariaId(String liteSytariaId) {
        this.liteSytariaId = liteSytariaId;
    }

    /**
     * Writes fields in fixed groups, each in its own try block, and readObject must read the same
     * types in the same order. A new field has to be appended at the end of both methods, because
     * inserting it earlier shifts every later read. An exception inside a group skips the rest of
     * that group, but the later groups are still attempted.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        try {
            // The first group holds mFid and mUpdateTimestamp, then 46 booleans, then
            // minSearchLength, in exactly the order readObject expects.
            out.writeInt(mFid);
            out.writeLong(mUpdateTimestamp);
            out.writeBoolean(mIsOpen);
            out.writeBoolean(mIsGuestSearch);
            out.writeBoolean(isSupportUnread);
            out.writeBoolean(isAdvancedSearch);
            out.writeBoolean(isSupportGoPost);
            out.writeBoolean(isSubscribeLoad);
            out.writeBoolean(isPmLoad);
            out.writeBoolean(isSupportGetLatest);
            out.writeBoolean(isAdvancedOnlineUsers);
            out.writeBoolean(mIsSupportAvatar);
            out.writeBoolean(markSytaRia);
            out.writeBoolean(isSearchIDEnabled);
            out.writeBoolean(isSupportAnonymous);
            out.writeBoolean(noRefreshPost);
            out.writeBoolean(advanceDelete);
            out.writeBoolean(reportPost);
            out.writeBoolean(reportPm);
            out.writeBoolean(markPmUnread);
            out.writeBoolean(markCsUnread);
            out.writeBoolean(isSupportUserId);
            out.writeBoolean(isMultiQuote);
            out.writeBoolean(isAlert);
            out.writeBoolean(banDeleteType);
            out.writeBoolean(isSupportEmoji);
            out.writeBoolean(isSupportGetContact);
            out.writeBoolean(isMarkTopicRead);
            out.writeBoolean(guestOkay);
            out.writeBoolean(defaultSmilies);
            out.writeBoolean(isSubscribeForum);
            out.writeBoolean(announcement);
            out.writeBoolean(canUnread);
            out.writeBoolean(isRegister);
            out.writeBoolean(isSupportAppSignin);
            out.writeBoolean(ssoLogin);
            out.writeBoolean(ssoSign);
            out.writeBoolean(ssoRegister);
            out.writeBoolean(nativeRegister);
            out.writeBoolean(modReport);
            out.writeBoolean(modApprove);
            out.writeBoolean(modDelete);
            out.writeBoolean(isVersionSupportMod);
            out.writeBoolean(isSupportAdvanceMerge);
            out.writeBoolean(isSupportAdvanceMove);
            out.writeBoolean(deleteReason);
            out.writeBoolean(isBanExpires);
            out.writeBoolean(canEditPrefix);
            out.writeInt(minSearchLength);
        } catch (Exception e) {
        }

        // writeUTF throws on a null string, so a string that was never set is written as empty.
        try {
            out.writeUTF(regUrl == null ? "" : regUrl);
            out.writeUTF(adsDisabledGroup == null ? "" : adsDisabledGroup);
            out.writeUTF(guestGroupId == null ? "" : guestGroupId);
        } catch (Exception e) {
        }

        try {
            out.writeBoolean(isMd5);
            // mVersion is written between two booleans, so readObject must call readUTF at the
            // same position within this group.
            out.writeUTF(mVersion == null ? "" : mVersion);
            out.writeBoolean(isSupportConvation);
            out.writeBoolean(isPmEnable);
            out.writeInt(mApiLevel);
            out.writeBoolean(isPush);
            out.writeBoolean(disableBBCode);
            out.writeBoolean(disableSearch);
            out.writeBoolean(isUnBan);
            out.writeBoolean(disableLatest);
            out.writeBoolean(guestWhosOnline);
            out.writeBoolean(isSupportIgnoreUser);
            out.writeBoolean(loginWithEmail);
        } catch (Exception e) {
        }

        try {
            // Single-field groups like this one and the next let a stream that ends here still
            // restore every earlier group.
            out.writeBoolean(isIdToRedirect);
        } catch (IOException e) {
        }

        try {
            out.writeBoolean(getForum);
        } catch (IOException e) {
        }

        // liteSytariaId is written raw, so a stored "0" is still normalised to "" by the getter
        // after reading.
        try {
            out.writeBoolean(isSupportPoll);
            out.writeInt(maxPollOptions);
            out.writeUTF(liteSytariaId);
        } catch (IOException e) {
        }

        try {
            // The getters return the fields unchanged, so this writes the same values as writing
            // getUrlById and getIdByUrl directly.
            out.writeBoolean(isGetUrlById());
            out.writeBoolean(isGetIdByUrl());
        } catch (IOException e) {
        }

        try {
            out.writeBoolean(isSupportGetMemberList());
            out.writeBoolean(isSupportGetInactiveUsers());
            out.writeBoolean(isSupportApproveUser());
        } catch (IOException e) {
        }


        try{
            // The four guest upload limits are written as ints in this order: attachment count,
            // JPEG size, PNG size, attachment size.
            out.writeInt(maxNumOfAttahGuestCanUpload);
            out.writeInt(maxJpegSizeGuestCanUpload);
            out.writeInt(maxPngSizeGuestCanUpload);
            out.writeInt(maxSizeOfAttachGuestCanUpload);
        } catch (IOException e) {
        }
        try{
            out.writeBoolean(enableGuestNewTopic);
            out.writeBoolean(enableGuestReplyPost);
        } catch (IOException e) {}

        try{
            out.writeBoolean(enableSearchUser);
            out.writeBoolean(markPmRead);
            out.writeBoolean(enableRemoveAvatar);
        } catch (IOException e) {}
        try {
            out.writeUTF(loginWebviewUrl == null ? "" : loginWebviewUrl);
        } catch (Exception e) {}
        try {
            out.writeUTF(loginWebviewUrlEndpoint == null ? "" : loginWebviewUrlEndpoint);
        } catch (Exception e) {}
        try {
            out.writeUTF(loginWebviewCookieEndpoint == null ? "" : loginWebviewCookieEndpoint);
        } catch (Exception e) {}
        // An empty or null list is written as an empty string, so on reading the field stays
        // null and its getter returns an empty list. A non-empty list is stored as a JSON array
        // string.
        try {
            // Gson writes a list such as [smile, wink] as the JSON array string ["smile","wink"],
            // which readObject parses back with a TypeToken for ArrayList<String>.
            Gson json = new Gson();
            out.writeUTF(ForumUtils.isCollectionEmpty(emotionTypes) ? "" : json.toJson(emotionTypes));
        } catch (Exception e) {}
        try {
            // This is the last group written. A field added after it must be written after this
            // block and read at the end of readObject.
            out.writeBoolean(jsonSupport);
            out.writeBoolean(canRemoveAvatar);
        } catch (Exception e) {}
    }

    /**
     * Reads the groups in the exact order writeObject wrote them. A stream from an older layout
     * ends early, and the resulting EOFException is caught per group. Every field in that group
     * and all later groups then keeps its initialiser or Java default. For example, a stream
     * without the poll group leaves isSupportPoll false, maxPollOptions 0 and liteSytariaId "".
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {

        // Java does not run this class's constructor or field initialisers when deserializing a
        // Serializable class. Any field whose group is absent from the stream therefore holds
        // false, 0 or null rather than its initialiser value; for example, guestOkay would be
        // false and liteSytariaId null.
        try {
            mFid = in.readInt();
            mUpdateTimestamp = in.readLong();
            mIsOpen = in.readBoolean();
            mIsGuestSearch = in.readBoolean();
            isSupportUnread = in.readBoolean();
            isAdvancedSearch = in.readBoolean();
            isSupportGoPost = in.readBoolean();
            isSubscribeLoad = in.readBoolean();
            isPmLoad = in.readBoolean();
            isSupportGetLatest = in.readBoolean();
            isAdvancedOnlineUsers = in.readBoolean();
            mIsSupportAvatar = in.readBoolean();
            markSytaRia = in.readBoolean();
            isSearchIDEnabled = in.readBoolean();
            isSupportAnonymous = in.readBoolean();
            noRefreshPost = in.readBoolean();
            advanceDelete = in.readBoolean();
            reportPost = in.readBoolean();
            reportPm = in.readBoolean();
            markPmUnread = in.readBoolean();
            markCsUnread = in.readBoolean();
            isSupportUserId = in.readBoolean();
            isMultiQuote = in.readBoolean();
            isAlert = in.readBoolean();
            banDeleteType = in.readBoolean();
            isSupportEmoji = in.readBoolean();
            isSupportGetContact = in.readBoolean();
            isMarkTopicRead = in.readBoolean();
            guestOkay = in.readBoolean();
            defaultSmilies = in.readBoolean();
            isSubscribeForum = in.readBoolean();
            announcement = in.readBoolean();
            canUnread = in.readBoolean();
            isRegister = in.readBoolean();
            isSupportAppSignin = in.readBoolean();
            ssoLogin = in.readBoolean();
            ssoSign = in.readBoolean();
            ssoRegister = in.readBoolean();
            nativeRegister = in.readBoolean();
            modReport = in.readBoolean();
            modApprove = in.readBoolean();
            modDelete = in.readBoolean();
            isVersionSupportMod = in.readBoolean();
            isSupportAdvanceMerge = in.readBoolean();
            isSupportAdvanceMove = in.readBoolean();
            deleteReason = in.readBoolean();
            isBanExpires = in.readBoolean();
            canEditPrefix = in.readBoolean();
            // minSearchLength is the int that closes the first group. A stream cut inside the
            // booleans above leaves it at 0, not 3.
            minSearchLength = in.readInt();
        } catch (Exception e) {
        }

        // Null strings are written as empty, because writeUTF throws on them, so these fields read
        // back as empty rather than null when they were never set.
        try {
            regUrl = in.readUTF();
            adsDisabledGroup = in.readUTF();
            guestGroupId = in.readUTF();
        } catch (Exception e) {
        }

        try {
            isMd5 = in.readBoolean();
            mVersion = in.readUTF();
            isSupportConvation = in.readBoolean();
            // This is the only place isPmEnable is assigned apart from its initialiser.
            isPmEnable = in.readBoolean();
            mApiLevel = in.readInt();
            isPush = in.readBoolean();
            disableBBCode = in.readBoolean();
            disableSearch = in.readBoolean();
            isUnBan = in.readBoolean();
            disableLatest = in.readBoolean();
            guestWhosOnline = in.readBoolean();
            isSupportIgnoreUser = in.readBoolean();
            loginWithEmail = in.readBoolean();
        } catch (Exception e) {
        }

        try {
            isIdToRedirect = in.readBoolean();
        } catch (IOException e) {
        }

        try {
            getForum = in.readBoolean();
        } catch (IOException e) {
        }

        try {
            isSupportPoll = in.readBoolean();
            maxPollOptions = in.readInt();
            liteSytariaId = in.readUTF();
        } catch (IOException e) {
        }

        try {
            getUrlById = in.readBoolean();
            getIdByUrl = in.readBoolean();
        } catch (IOException e) {
        }

        try {
            isSupportGetMemberList = in.readBoolean();
            isSupportGetInactiveUsers = in.readBoolean();
            isSupportApproveUser = in.readBoolean();
        } catch (IOException e) {
        }

        try{
            maxNumOfAttahGuestCanUpload = in.readInt();
            maxJpegSizeGuestCanUpload = in.readInt();
            maxPngSizeGuestCanUpload = in.readInt();
            maxSizeOfAttachGuestCanUpload = in.readInt();
        } catch (IOException e) {
        }

        try{
            enableGuestNewTopic = in.readBoolean();
            enableGuestReplyPost = in.readBoolean();
        } catch (IOException e) {}

        try{
            enableSearchUser = in.readBoolean();
            markPmRead = in.readBoolean();
            enableRemoveAvatar = in.readBoolean();
        } catch (IOException e) {
            // Unlike the neighbouring groups, a short stream here prints the stack trace instead
            // of ignoring the exception silently.
            e.printStackTrace();
        }

        try {
            loginWebviewUrl = in.readUTF();
        } catch (Exception e) {}
        try {
            loginWebviewUrlEndpoint = in.readUTF();
        } catch (Exception e) {}
        try {
            loginWebviewCookieEndpoint = in.readUTF();
        } catch (Exception e) {}
        try {
            // An empty string means writeObject had an empty or null list, so emotionTypes is not
            // assigned. Otherwise Gson parses the JSON array into a new ArrayList<String> that
            // replaces the field.
            String newTypes = in.readUTF();
            if (!StringUtils.isEmpty(newTypes)) {
                Gson helper = new Gson();
                if (emotionTypes == null) {
                    emotionTypes = new ArrayList<>();
                }
                emotionTypes = helper.fromJson(newTypes, new TypeToken<ArrayList<String>>(){}.getType());
            }
        } catch (Exception e) {}
        try {
            // The last two booleans in the layout, in the same order writeObject writes them.
            jsonSupport = in.readBoolean();
            canRemoveAvatar = in.readBoolean();
        } catch (Exception e) {}
    }

    public int getMaxNumOfAttahGuestCanUpload() {
        return maxNumOfAttahGuestCanUpload;
    }

    public void setMaxNumOfAttahGuestCanUpload(int maxNumOfAttahGuestCanUpload) {
        this.maxNumOfAttahGuestCanUpload = maxNumOfAttahGuestCanUpload;
    }

    public int getMaxJpegSizeGuestCanUpload() {
        return maxJpegSizeGuestCanUpload;
    }

    public void setMaxJpegSizeGuestCanUpload(int maxJpegSizeGuestCanUpload) {
        this.maxJpegSizeGuestCanUpload = maxJpegSizeGuestCanUpload;
    }

    public int getMaxPngSizeGuestCanUpload() {
        return maxPngSizeGuestCanUpload;
    }

    public void setMaxPngSizeGuestCanUpload(int maxPngSizeGuestCanUpload) {
        this.maxPngSizeGuestCanUpload = maxPngSizeGuestCanUpload;
    }

    public int getMaxSizeOfAttachGuestCanUpload() {
        return maxSizeOfAttachGuestCanUpload;
    }

    public void setMaxSizeOfAttachGuestCanUpload(int maxSizeOfAttachGuestCanUpload) {
        this.maxSizeOfAttachGuestCanUpload = maxSizeOfAttachGuestCanUpload;
    }

    public boolean isEnableGuestNewTopic() {
        return enableGuestNewTopic;
    }

    public void setEnableGuestNewTopic(boolean enableGuestNewTopic) {
        this.enableGuestNewTopic = enableGuestNewTopic;
    }

    public boolean isEnableGuestReplyPost() {
        return enableGuestReplyPost;
    }

    public void setEnableGuestReplyPost(boolean enableGuestReplyPost) {
        this.enableGuestReplyPost = enableGuestReplyPost;
    }

    public boolean isEnableSearchUser() {
        return enableSearchUser;
    }

    public void setEnableSearchUser(boolean enableSearchUser) {
        this.enableSearchUser = enableSearchUser;
    }

    public boolean isMarkPmRead() {
        return markPmRead;
    }

    public void setMarkPmRead(boolean markPmRead) {
        this.markPmRead = markPmRead;
    }

    public boolean isEnableRemoveAvatar() {
        return enableRemoveAvatar;
    }

    public void setEnableRemoveAvatar(boolean enableRemoveAvatar) {
        this.enableRemoveAvatar = enableRemoveAvatar;
    }

    public String getLoginWebviewUrl() {
        return loginWebviewUrl;
    }

    public void setLoginWebviewUrl(String loginWebviewUrl) {
        this.loginWebviewUrl = loginWebviewUrl;
    }

    public String getLoginWebviewUrlEndpoint() {
        return loginWebviewUrlEndpoint;
    }

    public void setLoginWebviewUrlEndpoint(String loginWebviewUrlEndpoint) {
        this.loginWebviewUrlEndpoint = loginWebviewUrlEndpoint;
    }

    public String getLoginWebviewCookieEndpoint() {
        return loginWebviewCookieEndpoint;
    }

    public void setLoginWebviewCookieEndpoint(String loginWebviewCookieEndpoint) {
        this.loginWebviewCookieEndpoint = loginWebviewCookieEndpoint;
    }

    /**
     * Replaces a null list with an empty one and stores it. The returned list is the field itself,
     * so items a caller adds to it stay on this object and are serialized with it.
     */
    public ArrayList<String> getEmotionTypes() {
        if (emotionTypes == null) {
            emotionTypes = new ArrayList<>();
        }
        return emotionTypes;
    }

    /**
     * Stores the given list reference as is. A null argument puts the field back into the lazily
     * created state that getEmotionTypes handles.
     */
    public void setEmotionTypes(ArrayList<String> emotionTypes) {
        this.emotionTypes = emotionTypes;
    }

    public boolean isJsonSupport() {
        return jsonSupport;
    }

    public void setJsonSupport(boolean jsonSupport) {
        this.jsonSupport = jsonSupport;
    }

    /**
     * True only when there is a non-empty lite sytaria id other than "0". For example, "12" gives
     * true, while "0" or "" gives false.
     */
    public boolean isLiteMode() {
        return !StringUtils.isEmpty(getLiteSytariaId());
    }

    public boolean isCanRemoveAvatar() {
        return canRemoveAvatar;
    }

    public void setCanRemoveAvatar(boolean canRemoveAvatar) {
        this.canRemoveAvatar = canRemoveAvatar;
    }

    /**
     * Holds whatever fromReader or readObject stored, independent of isSupportPoll, so it can be 0
     * even when polls are supported.
     */
    public int getMaxPollOptions() {
        return maxPollOptions;
    }

    public void setMaxPollOptions(int maxPollOptions) {
        this.maxPollOptions = maxPollOptions;
    }
}
