/*
 * Wraps the default SharedPreferences in a lazily created singleton and answers every account
 * question by reading a key at call time, so no value is cached in fields. updateUser is the main
 * writer: it copies the keys present in a backend JSON object and commits. setPlusUser and
 * setLongHappyUser each change one VIP flag. Most getters are aliases of one reader, and the login
 * checks build on each other. hasMelvodexId needs an au_id above 0, isLoggedIn also needs a
 * non-empty token, and isMelvodexIdLogin also needs the silent flag off.
 */
package app.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import app.BaseApplication;

/**
 * The signed-in app account (the Melvodex ID, "tid" / "au_id"), kept in the default shared
 * preferences. Sign-in and account responses are stored with updateUser; the getters read the
 * preferences each time, so every screen sees the same state.
 * <p>
 * VIP tiers: vip (vip_status &gt; 0), vip_plus and lighthouse (vip_lh). A silent user is an
 * account that was created for the device without a sign-up; it counts as a guest.
 */
public class UserSession {

    public static final String KEY_AU_ID = "au_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_AVATAR = "melvodex_avatar_url";
    public static final String KEY_VIP_STATUS = "vip_status";
    public static final String KEY_VIP_PLUS = "vip_plus";
    public static final String KEY_VIP_LH = "vip_lh";
    public static final String KEY_PRO = "pro";
    public static final String KEY_AD_FREE = "ad_free";
    public static final String KEY_ADS_ENABLED = "ads_enabled";
    public static final String KEY_SILENT = "is_silent";
    public static final String KEY_ACTIVATED = "is_activated";
    public static final String KEY_NEW_USER = "is_new_user";
    public static final String KEY_CREATED_TIME = "register_time";
    public static final String KEY_STATE = "account_state";
    public static final String KEY_KIN_WALLET = "kin_wallet_public_address";
    public static final String KEY_PUSH_TOKEN = "firebase_push_token";

    static UserSession instance;

    /**
     * Both fields refer to the same preferences object; the constructor and refresh assign them
     * together.
     */
    public SharedPreferences preferences;
    public SharedPreferences prefs;

    UserSession(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = preferences;
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            // BaseApplication.instance must be set before the first call, since it is the only
            // context used.
            instance = new UserSession(BaseApplication.instance);
        }
        return instance;
    }

    public static UserSession get() {
        return getInstance();
    }

    public static UserSession getCurrent() {
        return getInstance();
    }

    public SharedPreferences getPrefs() {
        return preferences;
    }

    /** Re-reads the preferences (they may have been replaced, e.g. after clearing data). */
    public void refresh() {
        preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
        prefs = preferences;
    }

    public void ensureLoaded() {
        // Only a null preferences field triggers a re-read; refresh re-reads unconditionally.
        if (preferences == null) {
            refresh();
        }
    }

    /**
     * Stores an account object from the backend (au_id, token, username, email, avatar,
     * vip_status, vip_plus, vip_lh, kin_wallet, is_activated, register_time, is_new_user).
     * Keys missing from the object keep their stored value.
     */
    public void updateUser(JSONObject user, boolean silent) {
        if (user == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // optInt falls back to 0 for an au_id that is present but not a number. hasMelvodexId then
        // treats that 0 as no account.
        if (user.has("au_id")) editor.putInt(KEY_AU_ID, user.optInt("au_id", 0));
        if (user.has("token")) editor.putString(KEY_TOKEN, user.optString("token", ""));
        if (user.has("username")) editor.putString(KEY_USERNAME, user.optString("username", ""));
        if (user.has("email")) editor.putString(KEY_EMAIL, user.optString("email", ""));
        // The backend's avatar is stored under melvodex_avatar_url and kin_wallet under
        // kin_wallet_public_address. Reads must therefore use the KEY_ constants, not the JSON
        // names.
        if (user.has("avatar")) editor.putString(KEY_AVATAR, user.optString("avatar", ""));
        if (user.has("vip_status")) editor.putInt(KEY_VIP_STATUS, user.optInt("vip_status", 0));
        if (user.has("vip_plus")) editor.putBoolean(KEY_VIP_PLUS, user.optBoolean("vip_plus", false));
        if (user.has("vip_lh")) editor.putBoolean(KEY_VIP_LH, user.optBoolean("vip_lh", false));
        if (user.has("kin_wallet")) editor.putString(KEY_KIN_WALLET, user.optString("kin_wallet", ""));
        if (user.has("is_activated")) editor.putBoolean(KEY_ACTIVATED, user.optBoolean("is_activated", false));
        if (user.has("register_time")) editor.putLong(KEY_CREATED_TIME, user.optLong("register_time", 0L));
        if (user.has("is_new_user")) editor.putBoolean(KEY_NEW_USER, user.optBoolean("is_new_user", false));
        // The silent flag is written on every call, even when the object carries none of the other
        // keys.
        editor.putBoolean(KEY_SILENT, silent);
        // commit writes synchronously, so the new values are on disk when updateUser returns.
        editor.commit();
    }

    public void setPlusUser(boolean plus) {
        preferences.edit().putBoolean(KEY_VIP_PLUS, plus).commit();
    }

    public void setLongHappyUser(boolean lighthouse) {
        preferences.edit().putBoolean(KEY_VIP_LH, lighthouse).commit();
    }

    // ---- identity ----

    /** The account id, or -1 without an account. */
    public int getAuId() {
        return preferences.getInt(KEY_AU_ID, -1);
    }

    /** The account id, or 0 without an account. */
    public int getAuid() {
        // Clamps the -1 of a missing id to 0: no account gives 0, and au_id 57 gives 57.
        return Math.max(getAuId(), 0);
    }

    public int getUserId() {
        return getAuid();
    }

    public int getUid() {
        return getAuid();
    }

    public int getAccountId() {
        return getAuid();
    }

    public int getMelvodexUserId() {
        return getAuid();
    }

    public int getTid() {
        return getAuid();
    }

    /** The account id as text, as used for a tid login. */
    public String getMelvodexId() {
        return String.valueOf(getAuid());
    }

    public String getToken() {
        // Empty rather than null when missing, so callers such as isLoggedIn can take its length
        // directly.
        return preferences.getString(KEY_TOKEN, "");
    }

    public String getAccountKey() {
        return getToken();
    }

    public String getDeviceToken() {
        return preferences.getString(KEY_PUSH_TOKEN, "");
    }

    public String getUsername() {
        return preferences.getString(KEY_USERNAME, "");
    }

    public String getUserName() {
        return getUsername();
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, "");
    }

    public String getUserEmail() {
        return getEmail();
    }

    /** Registration time in seconds. */
    public long getCreatedTime() {
        return preferences.getLong(KEY_CREATED_TIME, 0L);
    }

    public int getState() {
        return preferences.getInt(KEY_STATE, 0);
    }

    /** The account id that the stored inbox rows carry as their Tid (as getTid). */
    public int getMelvodexForumId() {
        return getAuid();
    }

    // ---- login state ----

    public boolean hasMelvodexId() {
        // The check is greater than 0, so both the -1 default and a stored 0 mean no id.
        return getAuId() > 0;
    }

    public boolean isBoundTtid() {
        return hasMelvodexId();
    }

    /** An account with a token. */
    public boolean isLoggedIn() {
        // With au_id 57 and an empty token this is false. hasMelvodexId can therefore be true
        // while the user is not logged in.
        return hasMelvodexId() && getToken().length() > 0;
    }

    public boolean isSilent() {
        return preferences.getBoolean(KEY_SILENT, false);
    }

    public boolean isSilentUser() {
        return isSilent();
    }

    public boolean isSilentLogin() {
        // True only when a token-bearing account and the silent flag are both present. isGuest, by
        // contrast, needs no account.
        return isLoggedIn() && isSilent();
    }

    public boolean isGuest() {
        // Reads the silent flag alone. A device where the flag was never written is not a guest,
        // whether or not it has an account.
        return isSilent();
    }

    /** Signed in with a registered (not silent) Melvodex ID. */
    public boolean isMelvodexIdLogin() {
        return isLoggedIn() && !isSilent();
    }

    public boolean isMelvodexIdLoggedIn() {
        return isMelvodexIdLogin();
    }

    public boolean isLogin() {
        return isMelvodexIdLogin();
    }

    /** A silent user is asked to register. */
    public boolean shouldPromptRegister() {
        // True for a silent account even when it is logged in, since only the flag is checked.
        return isSilent();
    }

    public boolean isActivated() {
        return preferences.getBoolean(KEY_ACTIVATED, false);
    }

    public boolean isEmailActivated() {
        return isActivated();
    }

    public boolean isEmailConfirmed() {
        return isActivated();
    }

    public boolean isEmailVerified() {
        return isActivated();
    }

    public boolean isNewUser() {
        return preferences.getBoolean(KEY_NEW_USER, false);
    }

    public boolean hasUsername() {
        return getUsername().length() > 0;
    }

    public boolean hasProfile() {
        // A complete profile also needs a stored avatar, not just a user name.
        return hasUsername() && preferences.getString(KEY_AVATAR, "").length() > 0;
    }

    public boolean isProfileComplete() {
        return hasProfile();
    }

    public boolean hasKinWallet() {
        return preferences.getString(KEY_KIN_WALLET, "").length() > 0;
    }

    // ---- VIP and ads ----

    public boolean isVip() {
        // vip_status is stored as an int, and any positive value counts as VIP.
        return preferences.getInt(KEY_VIP_STATUS, 0) > 0;
    }

    public boolean isVipPlus() {
        return preferences.getBoolean(KEY_VIP_PLUS, false);
    }

    public boolean isLighthouse() {
        return preferences.getBoolean(KEY_VIP_LH, false);
    }

    public boolean isVipLighthouse() {
        return isLighthouse();
    }

    public boolean isPremium() {
        return preferences.getBoolean(KEY_PRO, false);
    }

    public boolean isPaidUser() {
        // isPaidUser also counts the pro flag, which hasVipAccess leaves out.
        return isVip() || isVipPlus() || isLighthouse() || isPremium();
    }

    public boolean hasVipAccess() {
        return isVip() || isVipPlus() || isLighthouse();
    }

    public boolean isAdFree() {
        return preferences.getBoolean(KEY_AD_FREE, false);
    }

    public boolean hasAdFreeAccess() {
        // The user is ad-free either by its own flag or by any paid tier, pro included.
        return isAdFree() || isPaidUser();
    }

    public boolean isAdsEnabled() {
        return preferences.getBoolean(KEY_ADS_ENABLED, false);
    }

    /** "npa" = "1" asks for non-personalised ads. */
    public boolean isPersonalizedAdsAllowed() {
        // npa is read as text, and only exactly "1" turns personalised ads off. A missing value
        // reads as "0", so personalised ads stay allowed.
        return !"1".equals(preferences.getString("npa", "0"));
    }

    public boolean isPersonalizedAdsEnabled() {
        return isPersonalizedAdsAllowed();
    }

    public boolean isRateUsEnabled() {
        // Defaults to true, so it reads as enabled until the flag is stored as false.
        return preferences.getBoolean("rateus_need_show", true);
    }
}
