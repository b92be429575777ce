package com.melvodex.base.forum;

import com.melvodex.base.config.RebrandingTab;

import app.forum.cache.tab.ForumTabs;
import app.core.JsonFieldReader;
import app.core.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-forum branding settings parsed from server JSON and persisted through a hand-written serial
 * form.
 */
public class RebrandingConfig implements Serializable {

    public static final long serialVersionUID = -9055097304680999840L;
    public String mAdModId;
    public String mGaId;
    public String mVigLinkId;
    public String mDfp320X50;
    public String mDfp300X250;
    public String mSkimId;
    public String mInterstitials;
    public String mExt;
    public String mFolder;
    public String mCmsUrl;
    public boolean mPurchase;
    public ArrayList<RebrandingTab> mTabList;
    public boolean mShouldShowRateUs;
    public String mRateUsTipMsg;
    public boolean mCanShareMedia;

    public int mMelvodexSignature;

    public String mForumImageCdn;
    public String mEulaUrl;
    public String mPrivacyPolicyUrl;
    public String mSignatureString;
    public String mByoColor;

    public int mTier;
    public static final int TIER_DEMO = 0;
    public static final int TIER_PREMIUM = 1;
    public static final int TIER_ENTERPRISE = 2;

    @Deprecated
    public boolean mIsOpenCuebiq;

    /**
     * Starts every string at "" so writeObject has a value for each writeUTF. Note that purchase
     * defaults to true here, but parse uses false when the key is absent.
     */
    public RebrandingConfig() {
        mAdModId = "";
        mGaId = "";
        mVigLinkId = "";
        mDfp320X50 = "";
        mDfp300X250 = "";
        mSkimId = "";
        mInterstitials = "";
        mExt = "";
        mFolder = "";
        mCmsUrl = "";
        mPurchase = true;
        mTabList = new ArrayList<RebrandingTab>();
        mRateUsTipMsg = "";
        mCanShareMedia = false;
        mIsOpenCuebiq = true;
        mMelvodexSignature = 0;
        mForumImageCdn = "";
        mEulaUrl = "";
        mPrivacyPolicyUrl = "";
        mSignatureString = "";
        mByoColor = "";
        mTier = TIER_DEMO;
    }

    public static RebrandingConfig parse(JSONObject rootObj) {
        if (rootObj == null)
            return null;
        return parse(new JsonFieldReader(rootObj));
    }


    /**
     * The read order must match writeObject field for field. Deserialization does not run this
     * class's constructor, so if a read fails partway, the fields after that point keep Java
     * defaults (null, 0, false), not the constructor's "" values.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        try {
        mAdModId = in.readUTF();
        mGaId = in.readUTF();
        mVigLinkId = in.readUTF();
        mDfp320X50 = in.readUTF();
        mDfp300X250 = in.readUTF();
        mSkimId = in.readUTF();
        mInterstitials = in.readUTF();
        mExt = in.readUTF();
        mFolder = in.readUTF();
        mCmsUrl = in.readUTF();
            mPurchase = in.readBoolean();
        // The tab list is nested as an object, and each tab restores itself through
        // RebrandingTab.readObject.
        mTabList = (ArrayList<RebrandingTab>) in.readObject();
        mShouldShowRateUs = in.readBoolean();
        mRateUsTipMsg = in.readUTF();
        mCanShareMedia = in.readBoolean();
            mMelvodexSignature = in.readInt();
            mForumImageCdn = in.readUTF();
            mEulaUrl = in.readUTF();
            mPrivacyPolicyUrl = in.readUTF();
            mSignatureString = in.readUTF();
            mTier = in.readInt();
            mIsOpenCuebiq = in.readBoolean();
            mByoColor = in.readUTF();
        } catch (Exception e) {

        }
    }

    /**
     * Field order defines the persisted format. A new field should be appended here and in
     * readObject at the same position.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        try {
            out.writeUTF(mAdModId);
            out.writeUTF(mGaId);
            out.writeUTF(mVigLinkId);
            out.writeUTF(mDfp320X50);
            out.writeUTF(mDfp300X250);
            out.writeUTF(mSkimId);
            out.writeUTF(mInterstitials);
            out.writeUTF(mExt);
            out.writeUTF(mFolder);
            out.writeUTF(mCmsUrl);
            out.writeBoolean(mPurchase);
            out.writeObject(mTabList);
            out.writeBoolean(mShouldShowRateUs);
            out.writeUTF(mRateUsTipMsg);
            out.writeBoolean(mCanShareMedia);
            out.writeInt(mMelvodexSignature);
            out.writeUTF(mForumImageCdn);
            out.writeUTF(mEulaUrl);
            out.writeUTF(mPrivacyPolicyUrl);
            out.writeUTF(mSignatureString);
            out.writeInt(mTier);
            out.writeBoolean(mIsOpenCuebiq);
            out.writeUTF(mByoColor);
        } catch (Exception e) {
        }
    }

    /**
     * Null tabs are ignored, and the list is created on first use, so this works even after
     * setTabList(null).
     */
    public void addTab(RebrandingTab tab) {
        if(tab == null)
            return;
        if(mTabList == null)
            mTabList = new ArrayList<RebrandingTab>();
        mTabList.add(tab);
    }

    public String getAdModId() {
        return mAdModId;
    }

    public String getByoColor() {
        return mByoColor;
    }

    public String getCmsUrl() {
        return mCmsUrl;
    }

    public String getDfp300X250() {
        return mDfp300X250;
    }

    public String getDfp320X50() {
        return mDfp320X50;
    }

    public String getEulaUrl() {
        return mEulaUrl == null ? "" : mEulaUrl;
    }

    public String getExt() {
        return mExt;
    }

    public String getFolder() {
        return mFolder;
    }

    public String getGaId() {
        return "";
    }

    public String getInterstitials() {
        return mInterstitials;
    }

    public String getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl == null ? "" : mPrivacyPolicyUrl;
    }

    public String getRateUsTipMsg() {
        return mRateUsTipMsg;
    }

    public String getSignatureString() {
        return mSignatureString;
    }

    public String getSkimId() {
        return mSkimId;
    }

    public ArrayList<RebrandingTab> getTabList() {
        return mTabList != null ? mTabList : new ArrayList<RebrandingTab>();
    }

    public int getMelvodexSignature() {
        return mMelvodexSignature;
    }

    public int getTier() {
        return mTier;
    }

    public String getVigLinkId() {
        return mVigLinkId;
    }

    public boolean isCanShareMedia() {
        return mCanShareMedia;
    }

    public boolean isDemo() {
        return mTier == TIER_DEMO;
    }

    public boolean isPurchase() {
        return mPurchase;
    }

    public boolean isShouldShowRateUs() {
        return mShouldShowRateUs;
    }

    public void setAdModId(String adModId) {
        mAdModId = adModId;
    }

    /**
     * Normalises a color to six hex digits. It drops a leading '#', and when eight digits remain
     * it drops the first two. For example, "#FF112233" becomes "112233". Any other non-empty
     * length is rejected and the previous value is kept. Null or empty input is stored as given.
     */
    public void setByoColor(String byoColor) {

        if (!StringUtils.isEmpty(byoColor)) {
            if (byoColor.startsWith("#")) {
                byoColor = byoColor.substring(1);
            }
            if (byoColor.length() == 8) {
                byoColor = byoColor.substring(2);
            }
            if (byoColor.length() != 6) {
                return;
            }
        }
        mByoColor = byoColor;
    }

    public void setCanShareMedia(boolean canShareMedia) {
        mCanShareMedia = canShareMedia;
    }

    public void setCmsUrl(String cmsUrl) {
        mCmsUrl = cmsUrl;
    }

    public void setDfp300X250(String dfp300x250) {
        mDfp300X250 = dfp300x250;
    }

    public void setDfp320X50(String dfp320x50) {
        mDfp320X50 = dfp320x50;
    }

    public void setEulaUrl(String eulaUrl) {
        mEulaUrl = eulaUrl;
    }

    public void setExt(String ext) {
        mExt = ext;
    }

    public void setFolder(String folder) {
        mFolder = folder;
    }

    public void setForumImageCdn(String forumImageCdn) {
        mForumImageCdn = forumImageCdn;
    }

    public void setGaId(String gaId) {
        mGaId = gaId;
    }

    public void setInterstitials(String interstitials) {
        mInterstitials = interstitials;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        mPrivacyPolicyUrl = privacyPolicyUrl;
    }

    public void setPurchase(boolean purchase) {
        mPurchase = purchase;
    }

    public void setRateUsTipMsg(String rateUsTipMsg) {
        mRateUsTipMsg = rateUsTipMsg;
    }

    public void setShouldShowRateUs(boolean shouldShowRateUs) {
        mShouldShowRateUs = shouldShowRateUs;
    }

    public void setSignatureString(String signatureString) {
        mSignatureString = signatureString;
    }

    public void setSkimId(String skimId) {
        mSkimId = skimId;
    }

    public void setTabList(ArrayList<RebrandingTab> tabList) {
        mTabList = tabList;
    }

    public void setMelvodexSignature(int melvodexSignature) {
        mMelvodexSignature = melvodexSignature;
    }

    public void setTier(int tier) {
        mTier = tier;
    }

    public void setVigLinkId(String vigLinkId) {
        mVigLinkId = vigLinkId;
    }

    /**
     * Builds a config from server JSON. Absent keys keep the defaults passed to each read. If
     * anything throws, the partly filled config is still returned, never null, unless the reader
     * itself is null.
     */
    public static RebrandingConfig parse(JsonFieldReader reader) {
        if (reader == null) return null;
        RebrandingConfig config = new RebrandingConfig();
        try {
            config.setExt(reader.optString("ext", ""));
            config.setFolder(reader.optString("mobiquo_dir", ""));
            // "ga_id" takes precedence over "ga". When neither key is present, the constructor's
            // "" stays in place.
            if (reader.jsonObject != null && reader.jsonObject.has("ga_id")) {
                config.setGaId(reader.optString("ga_id", ""));
            } else if (reader.jsonObject != null && reader.jsonObject.has("ga")) {
                config.setGaId(reader.optString("ga", ""));
            }
            config.setAdModId(reader.optString("admob_id", ""));
            config.setDfp320X50(reader.optString("dfp_320x50", ""));
            config.setDfp300X250(reader.optString("dfp_300x250", ""));
            config.setVigLinkId(reader.optString("viglink", ""));
            config.setSkimId(reader.optString("skimlinks_publisher_id", ""));
            config.setInterstitials(reader.optString("admob_interstitials", ""));
            config.setCmsUrl(reader.optString("cms_url", ""));
            config.setPurchase(reader.optBoolean("purchase", false));
            config.setShouldShowRateUs(reader.optBoolean("rate_us", JsonFieldReader.DEFAULT_BOOLEAN));
            config.setRateUsTipMsg(reader.optString("rate_us_message", ""));
            // Media sharing defaults to enabled when the key is absent.
            config.setCanShareMedia(reader.optBoolean("media_sharing", true));
            // Set forum image cdn
            config.setForumImageCdn(reader.optString("image_upload_url", ""));
            // The signature setting defaults to 1 when the key is absent, unlike the constructor's
            // 0.
            config.setMelvodexSignature(reader.optInt("melvodex_signature", 1));
            config.setEulaUrl(reader.optString("eula_url", ""));
            config.setPrivacyPolicyUrl(reader.optString("privacy_policy_url", ""));
            config.setSignatureString(reader.optString("melvodex_signature_msg", ""));
            config.setTier(reader.optInt("tier", JsonFieldReader.DEFAULT_INTEGER));
            config.setByoColor(reader.optString("color_1", ""));
            JSONArray boardsArray = reader.optJSONArray("tab_order", JsonFieldReader.DEFAULT_JSON_ARRAY);
            // A missing or empty "tab_order" falls back to the default tab set, so a parsed config
            // always starts from some tab list.
            if (boardsArray == null || boardsArray.length() <= 0) {
                config.setTabList(ForumTabs.defaultTabs());
            } else {
                for (int i = 0; i < boardsArray.length(); i++) {
                    JSONObject boardObj = boardsArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the resulting tabs can be
                    // fewer than the array's length while keeping their relative order.
                    if (boardObj == null) continue;
                    config.addTab(RebrandingTab.parse(boardObj));
                }
            }
        } catch (Exception ex) {
        }
        return config;
    }
}
