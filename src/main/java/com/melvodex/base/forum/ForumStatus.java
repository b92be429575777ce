/*
 * Carries everything a screen needs to talk to one open forum. initialForumStatus builds it from
 * the forum record and a cookie header string. Most getters pass through to ForumConfig or to
 * MelvodexForum, falling back to 0, "" or false when there is no forum. Permission checks such as
 * isCanPm combine isLogin with the server's flags and the config. The forum software is told apart
 * by prefixes of the plugin version, and the subforum cache is reached through TkForumDaoCore
 * under this forum's id.
 */
package com.melvodex.base.forum;

import android.content.Context;
import android.text.TextUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.model.MelvodexForum;

import account.request.RebrandingConfigLoader;
import app.constants.InactiveStatuses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * The state of one open forum: the forum and its account (melvodexForum), the forum's config
 * (get_config), the session cookies and the login state.
 *
 * Login rules: the user is logged in while the account has a forum user id, the session has not
 * expired (loginExpire) and the user has not left the group (TTG). Leaving the group
 * (setDataLeaved) drops the account's login.
 */
public class ForumStatus implements Serializable {
    /**
     * A fixed id keeps serialized statuses readable across builds as long as the fields stay
     * compatible.
     */
    public static final long serialVersionUID = 4209771625480912365L;

    /**
     * Transient, so a deserialized status has a null context until one is set again.
     */
    public transient Context context;
    public MelvodexForum melvodexForum;
    /**
     * Starts as an empty config, and setConfig swaps null for a new one, so the config getters
     * never meet a null config.
     */
    public ForumConfig config = new ForumConfig();
    public RebrandingConfig rebrandingConfig;

    /** Session cookies of the forum, by name. */
    public HashMap<String, String> cookies = new HashMap<>();
    /** Set when the forum reported the session as gone; cleared when a session is restored. */
    public boolean loginExpire = false;

    public String userType = "normal";
    public String registerEmail;
    public ArrayList<String> userGroupId = new ArrayList<>();
    public ArrayList<String> ignoredUidList = new ArrayList<>();
    public boolean canPm = true;
    public boolean canSendPm = true;
    public boolean canModerate = false;
    public boolean canSearch = true;
    public boolean canUploadAvatar = false;
    public boolean hasBindTid = false;
    /**
     * Used for logged-in users, and for guests when the config sets no guest limit; see
     * getMaxJpgSize.
     */
    public int maxJpgSize = 4096;

    public boolean agent = false;
    public boolean requestZip = true;
    public boolean useZip = false;
    public boolean contentType = false;
    public boolean exceptionConfig = false;

    /**
     * Setting this makes isLogin false at once, even while the account still has a user id.
     */
    public boolean ttgUserLeft = false;
    public boolean ttgUserInactive = false;
    public boolean ttgUserBanned = false;

    /**
     * Compared with System.currentTimeMillis, so both are epoch milliseconds; a start of 0 or less
     * means there is no donation period.
     */
    public long donationStart;
    public long donationEnd;

    /** Subforums marked as having new posts, and topics read in this session. */
    public HashSet<String> newPostSytariaIds = new HashSet<>();
    public HashSet<String> readTopicIds = new HashSet<>();

    public ForumStatus(Context context) {
        this.context = context;
    }

    public static ForumStatus initialForumStatus(Context context, MelvodexForum forum, String cookie) {
        ForumStatus status = new ForumStatus(context);
        status.melvodexForum = forum;
        if (!TextUtils.isEmpty(cookie)) {
            // Each ";" part is read as name=value with the spaces trimmed: "sid=abc; lang=en"
            // gives {sid=abc, lang=en}.
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                // Parts with no "=", or with "=" first, are skipped. Only the first "=" splits, so
                // "t=a=b" stores t as "a=b", and a repeated name keeps its last value.
                if (eq > 0) {
                    status.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return status;
    }

    // ---- login state ----

    public boolean isLogin() {
        // The user id must be a positive number, so a stored "0" counts as a guest even when the
        // other flags are clear.
        return melvodexForum != null && melvodexForum.getUserIdInt() > 0 && !loginExpire && !ttgUserLeft;
    }

    /** Logged in with an account that is not banned, unapproved, inactive or validating. */
    public boolean isNormalLoginUser() {
        // The user type is lower-cased in Locale.US, so the compare does not change with the
        // device language; a null type reads as "", which is not in the set.
        return isLogin() && !InactiveStatuses.statuses.contains(getUserType().toLowerCase(Locale.US));
    }

    /** The user left the group: the stored login is dropped and the status becomes a guest's. */
    public void setDataLeaved() {
        // Only the account data and cookies are reset here; ttgUserLeft and loginExpire stay as
        // they were, and the user id "0" is what makes isLogin false.
        if (melvodexForum != null) {
            melvodexForum.setUserId("0");
            melvodexForum.setUserName("");
            melvodexForum.setDisplayName("");
            melvodexForum.setRawPassword(null);
        }
        if (cookies != null) {
            cookies.clear();
        }
        userType = "normal";
        userGroupId.clear();
    }

    /** In a user-made group, a user id of 0 or none stands for a guest. */
    public static boolean isTtgGuest(MelvodexForum forum, String userId) {
        // Outside a user-made group, nobody is treated as a group guest.
        if (forum == null || !forum.isTtg()) {
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            return true;
        }
        try {
            // " 0 " and "-3" count as guests, while "abc" fails to parse and does not.
            return Integer.parseInt(userId.trim()) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getUserId() {
        return melvodexForum == null ? "" : melvodexForum.getUserId();
    }

    public String getUserName() {
        return melvodexForum == null ? "" : melvodexForum.getUserName();
    }

    /** The signed-in user's name, empty for a guest. */
    public String getCurrentUserName() {
        if (!isLogin()) {
            return "";
        }
        // Falls back to "" when the account has neither a user name nor a display name.
        String name = melvodexForum.getUserNameOrDisplayName();
        return name == null ? "" : name;
    }

    public String getUserType() {
        return userType == null ? "" : userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAvatarUrl() {
        return melvodexForum == null ? null : melvodexForum.getUserIconUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        if (melvodexForum != null) {
            melvodexForum.setUserIconUrl(avatarUrl);
        }
    }

    public String getRegisterEmail() {
        return registerEmail == null ? "" : registerEmail;
    }

    public void setRegisterEmail(String registerEmail) {
        this.registerEmail = registerEmail;
    }

    public ArrayList<String> getUserGroupId() {
        return userGroupId;
    }

    public ArrayList<String> getIgnoredUidList() {
        return ignoredUidList;
    }

    public boolean isHasBindTid() {
        return hasBindTid;
    }

    public boolean isCanPm() {
        // All three must hold: a login, the server's canPm flag and PM support in the config.
        return isLogin() && canPm && config.isPmEnable;
    }

    public boolean isCanSendPm() {
        return isLogin() && canSendPm && config.isPmEnable;
    }

    public boolean isPmEnable() {
        return config.isPmEnable;
    }

    public boolean isCanModerate() {
        return isLogin() && canModerate;
    }

    public boolean isCanSearch() {
        // There is no login check here, so guests can search when both flags allow it.
        return canSearch && !config.isDisableSearch();
    }

    public boolean isSupportUploadAvatar() {
        return canUploadAvatar && config.isSupportAvatar();
    }

    public boolean canCheckPassword() {
        return melvodexForum != null && melvodexForum.hasPassword();
    }

    // ---- cookies ----

    public HashMap<String, String> getCookies() {
        return cookies;
    }

    /** The cookies as one Cookie header value, e.g. "a=1; b=2"; null when there are none. */
    public String getCookie() {
        // HashMap has no fixed order, so the cookie order in the header can differ from call to
        // call.
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    // ---- group (TTG) state ----

    public boolean isTtgUserLeft() {
        return ttgUserLeft;
    }

    public void setTtgUserLeft(boolean left) {
        ttgUserLeft = left;
    }

    public void setTtgUserInactive(boolean inactive) {
        ttgUserInactive = inactive;
    }

    public void setTtgUserBanned(boolean banned) {
        ttgUserBanned = banned;
    }

    public boolean isTtgStage1() {
        return melvodexForum != null && melvodexForum.isTtgStage1();
    }

    public boolean isTtgStageOver1() {
        return melvodexForum != null && melvodexForum.isTtgStageOver1();
    }

    /** Past stage 1 the group checks the Melvodex user on each request (TT-User-Info). */
    public boolean isSsoStageEnable() {
        return isTtgStageOver1();
    }

    /** A logged-in member of a group past stage 1: the account is bound to the group. */
    public boolean isTtgBindUser() {
        return isTtgStageOver1() && isLogin();
    }

    public boolean isTtgUnfollowNeedDeleteAccount() {
        return isTtgBindUser();
    }

    public boolean isNewTtgType() {
        return melvodexForum != null && melvodexForum.isNewTtgType();
    }

    // ---- forum ----

    /** The forum id; 0 when there is no forum. */
    public Integer getId() {
        // Null forum and null id both become 0, so getForumId gives "0" rather than "null".
        return melvodexForum == null || melvodexForum.getId() == null ? Integer.valueOf(0) : melvodexForum.getId();
    }

    public String getForumId() {
        return String.valueOf(getId());
    }

    public String getUrl() {
        return melvodexForum == null ? null : melvodexForum.getUrl();
    }

    /** The forum url ending with "/". */
    public String getPrefectUrl() {
        String url = getUrl();
        if (url == null) {
            return "";
        }
        // Only a missing slash is added, so "x" becomes "x/" and "x/" is kept; a null url gives
        // "".
        return url.endsWith("/") ? url : url + "/";
    }

    /** The base url under which the forum plugin folder lives. */
    public String getPluginUrl() {
        return getUrl();
    }

    public String getFullUploadUrl() {
        String url = getPluginUrl();
        if (url == null) {
            return null;
        }
        // Only one trailing "/" is removed before the folder is joined, so "x/" gives
        // "x/<folder>/upload.php".
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url + "/" + melvodexForum.getFolder() + "/upload.php";
    }

    /** The forum's CMS (blog) url without a trailing "/". */
    public String getCmsUrl(Context context) {
        String url = melvodexForum == null ? null : melvodexForum.getCms_url();
        if (url == null) {
            return "";
        }
        // Every trailing slash is stripped, so "x//" becomes "x".
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public int getSigType(Context context) {
        // With no forum this falls back to 1.
        return melvodexForum == null ? 1 : melvodexForum.getTkForum().getSignatureType();
    }

    public String getVersion() {
        // The version from get_config wins; the forum's stored version is used only when that is
        // empty, and "" when both are missing.
        String version = config.getVersion();
        if (TextUtils.isEmpty(version) && melvodexForum != null) {
            version = melvodexForum.getVersion();
        }
        return version == null ? "" : version;
    }

    public int getApiLevel() {
        return config.getApiLevel();
    }

    public boolean isLiteMode() {
        return melvodexForum != null && melvodexForum.isLiteMode();
    }

    public String getLiteSytariaId() {
        return config.getLiteSytariaId();
    }

    /** The rebranding config the licence check cached, read once. */
    public RebrandingConfig getRebrandingConfig() {
        // A null result from the loader is not kept, so the next call tries loading again.
        if (rebrandingConfig == null) {
            rebrandingConfig = new RebrandingConfigLoader().loadCachedConfig();
        }
        return rebrandingConfig;
    }

    public Sytaria getForumById(Context context, String sytariaId) {
        return TkForumDaoCore.getSytariaDao().fetchSytaria(getForumId(), sytariaId);
    }

    /** Drops the cached subforum tree of this forum. */
    public void clearForumCache(Context context) {
        // Removes both the cached SYTARIA rows of this forum and the in-memory new-post marks, so
        // neither stale source stays behind.
        TkForumDaoCore.getSytariaDao().deleteDataWithFid(getForumId());
        newPostSytariaIds.clear();
    }

    public boolean isInDonationPeriod() {
        long now = System.currentTimeMillis();
        // With start 1000 and end 0 the period has no end and runs from 1000 onward; with start 0
        // it is never active.
        return donationStart > 0 && now >= donationStart && (donationEnd <= 0 || now <= donationEnd);
    }

    public boolean enableMelvodexHosting() {
        // Boolean.TRUE.equals treats a null flag as false.
        return melvodexForum != null && Boolean.TRUE.equals(melvodexForum.getTkForum().getIsSupportTkUpload());
    }

    public int getMaxJpgSize() {
        // Only guests can get the config's guest limit, and only when it is positive; otherwise
        // everyone gets maxJpgSize.
        if (!isLogin() && config.getMaxJpegSizeGuestCanUpload() > 0) {
            return config.getMaxJpegSizeGuestCanUpload();
        }
        return maxJpgSize;
    }

    // ---- new posts and read marks ----

    public boolean checkNewPost(String sytariaId) {
        return newPostSytariaIds.contains(sytariaId);
    }

    public void addNewPostForForum(String sytariaId) {
        newPostSytariaIds.add(sytariaId);
    }

    public void removeNewpost(String sytariaId) {
        newPostSytariaIds.remove(sytariaId);
    }

    public void addReadTopicMark(String topicId) {
        readTopicIds.add(topicId);
    }

    // ---- request settings ----

    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isRequestZip() {
        return requestZip;
    }

    public void setRequestZip(boolean requestZip) {
        this.requestZip = requestZip;
    }

    public boolean getUseZip() {
        return useZip;
    }

    public boolean isContentType() {
        return contentType;
    }

    public void setExceptionConfig(boolean exceptionConfig) {
        this.exceptionConfig = exceptionConfig;
    }

    public boolean isJsonSupport(Context context) {
        return config.isJsonSupport();
    }

    public String getAuthroizeUserFunction() {
        // Always returns "login", whatever the forum.
        return "login";
    }

    // ---- config ----

    public ForumConfig getConfig() {
        return config;
    }

    public void setConfig(ForumConfig config) {
        // Null is swapped for a fresh config, so this.config is never null.
        this.config = config == null ? new ForumConfig() : config;
    }

    public void setIsOpen(boolean open) {
        config.setIsOpen(open);
    }

    public String getLoginWebviewUrl() {
        return config.getLoginWebviewUrl();
    }

    public ArrayList<String> getEmotionTypes() {
        return config.getEmotionTypes();
    }

    public String getAdsDisabledGroup() {
        return config.getAdsDisabledGroup();
    }

    public String getGuestGroupId() {
        return config.getGuestGroupId();
    }

    public int getMaxPollOptions() {
        return config.getMaxPollOptions();
    }

    public boolean getCanEditPrefix() {
        return config.isCanEditPrefix();
    }

    public boolean getForum() {
        return config.isGetForum();
    }

    public boolean isGuestOkay() {
        return config.isGuestOkay();
    }

    public boolean isGuestSearch() {
        return config.isGuestSearch();
    }

    public boolean isAdvancedSearch() {
        return config.isAdvancedSearch();
    }

    public boolean isAdvancedOnlineUsers() {
        return config.isAdvancedOnlineUsers();
    }

    public boolean isSubscribeForum() {
        return config.isSubscribeForum();
    }

    public boolean isAnnouncement() {
        return config.isAnnouncement();
    }

    public boolean isDefaultSmiles() {
        return config.isDefaultSmilies();
    }

    public boolean isSearchIDEnabled() {
        return config.isSearchIDEnabled();
    }

    public boolean isSupportAnonymous() {
        return config.isSupportAnonymous();
    }

    public boolean isAdvanceDelete() {
        return config.isAdvanceDelete();
    }

    public boolean isDeleteReason() {
        return config.isDeleteReason();
    }

    public boolean isMarkSytaRia() {
        return config.isMarkSytaRia();
    }

    public boolean isMarkTopicRead() {
        return config.isMarkTopicRead();
    }

    public boolean isMarkPmRead() {
        return config.isMarkPmRead();
    }

    public boolean isMultiQuote() {
        return config.isMultiQuote();
    }

    public boolean isSupportAvatar() {
        return config.isSupportAvatar();
    }

    public boolean isSupportGoUnread() {
        return config.isSupportUnread();
    }

    public boolean isSupportGoPost() {
        return config.isSupportGoPost();
    }

    public boolean isSupportBBCode() {
        // The config stores a disable flag, so it is negated here.
        return !config.isDisableBBCode();
    }

    public boolean isSupportConversation() {
        return config.isSupportConvation;
    }

    public boolean isSupportGetMemberList() {
        return config.isSupportGetMemberList();
    }

    public boolean isSupportGetInactiveUsers() {
        return config.isSupportGetInactiveUsers();
    }

    public boolean isSupportIgnoreUser() {
        return config.isSupportIgnoreUser();
    }

    public boolean isSupportMd5() {
        return config.isMd5();
    }

    public boolean isRegister() {
        return config.isRegister();
    }

    public boolean isSsoLogin() {
        return config.isSsoLogin();
    }

    public boolean isSsoSign() {
        return config.isSsoSign();
    }

    public boolean isSsoRegister() {
        return config.isSsoRegister();
    }

    public boolean isEnableGuestNewTopic() {
        return config.isEnableGuestNewTopic();
    }

    public boolean isEnableGuestReplyPost() {
        return config.isEnableGuestReplyPost();
    }

    public boolean isIdToRedirect() {
        return config.isIdToRedirect();
    }

    public boolean isGetIdByUrl() {
        return config.isGetIdByUrl();
    }

    public boolean isGetUrlById() {
        return config.isGetUrlById();
    }

    public boolean canRemoveAvatar() {
        return config.isCanRemoveAvatar();
    }

    // ---- forum software, from the plugin version (e.g. "vb40_4.2", "pb30_3.3", "sm20_2.0") ----

    private String versionPrefix() {
        // Returns the whole version in lower case, not just its prefix; the callers below test
        // startsWith on it.
        return getVersion().toLowerCase(Locale.US);
    }

    public boolean isVB() {
        // Also true for vb3, vb4 and vb5 versions.
        return versionPrefix().startsWith("vb");
    }

    public boolean isVB3() {
        return versionPrefix().startsWith("vb3");
    }

    public boolean isVB4() {
        return versionPrefix().startsWith("vb4");
    }

    public boolean isVB5() {
        return versionPrefix().startsWith("vb5");
    }

    public boolean isPBS() {
        return versionPrefix().startsWith("pbs");
    }

    public boolean isPB() {
        // "pbs" also starts with "pb", so it has to be excluded for isPB and isPBS to stay apart.
        return versionPrefix().startsWith("pb") && !isPBS();
    }

    public boolean isSMF() {
        // Covers both sm1 and sm2 versions, and any other version that begins with "sm".
        return versionPrefix().startsWith("sm");
    }

    public boolean isSMF1() {
        return versionPrefix().startsWith("sm1");
    }

    public boolean isSMF2() {
        return versionPrefix().startsWith("sm2");
    }

    public boolean isXF() {
        return versionPrefix().startsWith("xf");
    }

    public boolean isIP() {
        return versionPrefix().startsWith("ip");
    }

    public boolean isMB() {
        return versionPrefix().startsWith("mb");
    }

    public boolean isBB() {
        return versionPrefix().startsWith("bb");
    }

    public boolean isKN1() {
        return versionPrefix().startsWith("kn1");
    }

    public boolean isKN2() {
        return versionPrefix().startsWith("kn2");
    }

    public boolean isKN3() {
        return versionPrefix().startsWith("kn3");
    }

    public boolean isKN4() {
        return versionPrefix().startsWith("kn4");
    }

    public boolean isYUKU() {
        return versionPrefix().startsWith("yuku");
    }
}
