/*
 * Holds feature settings for the app and keeps a copy in ForumCookieStore that expires after a
 * day. getFunctionConfig returns the cached copy while it is fresh; otherwise it returns a new
 * instance filled with built-in defaults and calls fetchFunctionConfig, which loads the settings
 * on an I/O thread, stores them under the context's store key and then posts an
 * "update_onboarding_first_ui" event. Several getters replace an unset nullable field with a
 * default. writeObject and readObject define the serialized form as a fixed sequence of values
 * that both must walk in the same order.
 */
package com.melvodex.base.config;

import android.content.Context;

import com.melvodex.base.cache.file.FunctionConfigCache;

import app.cache.ForumCookieStore;
import app.util.ForumUtils;
import account.request.AppConfigLoader;
import app.core.ForumEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FunctionConfig  implements Serializable {
	
	/**
	 * Comma-separated domain list returned by getSafeUniversalCardDomain when no list has been
	 * set.
	 */
	public static final String DEFAULT_UNIVERSAL_CARD_DOMAIN = "youtube.com,youtu.be,facebook.com,forumapp.example,twitter.com,instagram.com,ebay.com,vimeo.com,dailymotion.com";
	
	/**
	 * Comma-separated tag list returned by getSafeUniversalCardBBCode when none has been set.
	 */
	public static final String DEFAULT_UNIVERSAL_CARD_BBCODE = "fb,facebook,tw,twitter,instagram,tweet,u2b,media";

	public Integer mTidRegPush = null;
	public Integer mSsoTokenExpireDay;
	public Integer mImageAdultScore;
	public boolean mShouldSkipRegister = false;
	public String backUpUserAgent;
	public Integer mOpenCrash = 0;
	public String fileUploadExt = "";
	public Integer fileUploadExtSize;
	public String mUniversalCardDomain;
	public String mUniversalCardBBCode;
	public boolean mIgnoreForumIsOpen = true;
	public boolean mVideoUploadEnabled = false;
	public boolean mEnableAutoLaunchPurchaseDialog = true;
	public int ppVersion = 1;
	public Integer minFollowingGroupCountToShowGroupTab=6;
	public boolean forceHideGroupTab=true;// 默认隐藏
	public int adsShowingTimesFirstTargetNum=-1;
	public boolean enableKin = false;
	public boolean pluginByJson = true;
	public boolean ttmPluginByJson = true;
	public boolean onboardingShowSkip = false; //for onboarding
	public boolean onboardingShowForumsVerical = false; //for onboarding
	public boolean onboardingAutoFollowForums = false;
	public int maxFreeDownloadableImageWidth = 720;
	public int maxFreeDownloadableImageHeight = 720;
	

	public FunctionConfig() {
	}

	/**
	 * Same as fetchFunctionConfig: it starts a new background load even when a fresh cached copy
	 * exists.
	 */
	public static void refreshFunctionConfig(final Context context){
		fetchFunctionConfig(context);
	}

	public static void fetchFunctionConfig(final Context context) {
		// subscribeOn(Schedulers.io()) runs the loader off the calling thread, so this method
		// returns before any result arrives; BUFFER mode queues values the loader emits faster
		// than they are handled.
		Observable.create((new AppConfigLoader(context))::loadAppConfig, Emitter.BackpressureMode.BUFFER)
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {

					}
					// Errors are dropped: a failed load leaves any stored copy as it was and posts
					// no event, and the next getFunctionConfig call that finds no fresh copy
					// starts another load.
					@Override
					public void onError(Throwable e) {

					}
					@Override
					public void onNext(Object fetched) {
						// The loader must emit FunctionConfig instances, or this cast throws
						// ClassCastException.
						FunctionConfig config = (FunctionConfig) fetched;
						if (config != null) {
							if(null != config) {
								// The entry is stamped with the current time and a lifetime of 24
								// * 60 * 60 * 1000 = 86,400,000 ms, and it is stored under the
								// same key getFunctionConfig reads, so later lookups return it
								// until it ages out.
								FunctionConfigCache cache = new FunctionConfigCache();
								cache.writeTime = System.currentTimeMillis();
								cache.saveForTime = 24 * 60 * 60 * 1000; // One day
								cache.functionConfig = config;
								ForumCookieStore.put(ForumCookieStore.getKey(context), cache);
							}
							// Posted only when a non-null config has just been stored.
							ForumUtils.postEvent(new ForumEvent("update_onboarding_first_ui"));
						}
					}
				});
	}

	/**
	 * Never returns null. With no fresh cached copy it returns an instance holding only the field
	 * defaults and starts a fetch, so this caller sees defaults and later callers see the fetched
	 * values once they are stored. Every call made while the copy is missing or stale starts
	 * another fetch.
	 */
	public static FunctionConfig getFunctionConfig(Context context) {
		String key = ForumCookieStore.getKey(context);
		FunctionConfig functionConfig = null;

		if (ForumCookieStore.exists(key)) {
			FunctionConfigCache functionConfigCache = FunctionConfigCache.getFunctionConfigCache(key);
			if (functionConfigCache != null) {
				functionConfig = functionConfigCache.functionConfig;
			}
		}

		if (functionConfig == null) {
			functionConfig = new FunctionConfig();
			fetchFunctionConfig(context);
		}

		return functionConfig;
	}

	public Integer getTidRegPush() {
		return mTidRegPush;
	}

	public void setTidRegPush(Integer mTidRegPush) {
		this.mTidRegPush = mTidRegPush;
	}

	/**
	 * Returns 6 when no value has been set.
	 */
	public Integer getSsoTokenExpireDay() {
		if(null != mSsoTokenExpireDay){
			return mSsoTokenExpireDay;
		}
		return 6;
	}

	public void setSsoTokenExpireDay(Integer mSsoTokenExpireDay) {
		this.mSsoTokenExpireDay = mSsoTokenExpireDay;
	}

	public Integer getImageAdultScore() {
		return mImageAdultScore;
	}

	public void setImageAdultScore(Integer mImageAdultScore) {
		this.mImageAdultScore = mImageAdultScore;
	}



	public boolean getShouldSkipRegister(){
		return mShouldSkipRegister;
	}

	/**
	 * Unboxes skip, so passing null throws NullPointerException.
	 */
	public void setShouldSkipRegister(Boolean skip){
		this.mShouldSkipRegister = skip;
	}

	public String getBackUpUserAgent(){
		return backUpUserAgent;
	}

	public void setBackUpUserAgent(String backUpUserAgent){
		this.backUpUserAgent = backUpUserAgent;
	}
	
	public Integer getOpenCrash() {
		return mOpenCrash;
	}

	public void setOpenCrash(Integer mOpenCrash) {
		this.mOpenCrash = mOpenCrash;
	}

	public boolean isVideoUploadEnabled() {
		return mVideoUploadEnabled;
	}

	public void setVideoUploadEnabled(boolean enabled) {
		this.mVideoUploadEnabled = enabled;
	}

	/**
	 * Returns 0 rather than null when no size has been set.
	 */
	public Integer getFileUploadExtSize() {
		if(null != fileUploadExtSize) {
			return fileUploadExtSize;
		}
		return 0;
	}

	public void setFileUploadExtSize(int fileUploadExtSize) {
		this.fileUploadExtSize = fileUploadExtSize;
	}

	public String getFileUploadExt() {
		return fileUploadExt;
	}

	public void setFileUploadExt(String fileUploadExt) {
		this.fileUploadExt = fileUploadExt;
	}

	public boolean isIgnoreForumIsOpen() {
		return mIgnoreForumIsOpen;
	}

	public void setIgnoreForumIsOpen(boolean ignore){
		this.mIgnoreForumIsOpen = ignore;
	}

	/**
	 * Only null selects the default; an empty string is returned unchanged.
	 */
	public String getSafeUniversalCardDomain() {
		if (mUniversalCardDomain == null) {
			return DEFAULT_UNIVERSAL_CARD_DOMAIN;
		}
		return mUniversalCardDomain;
	}

	public void setUniversalCardDomain(String mUniversalCardDomain) {
		this.mUniversalCardDomain = mUniversalCardDomain;
	}

	public String getSafeUniversalCardBBCode() {
		if (mUniversalCardBBCode == null) {
			return DEFAULT_UNIVERSAL_CARD_BBCODE;
		}
		return mUniversalCardBBCode;
	}

	public void setUniversalCardBBCode(String universalCardBBCode) {
		this.mUniversalCardBBCode = universalCardBBCode;
	}
	
	public void setEnableAutoLaunchPurchaseDialog
	(boolean autoLaunchPurchase) {
		this.mEnableAutoLaunchPurchaseDialog = autoLaunchPurchase;
	}
	
	public boolean enableAutoLaunchPurchaseDialog () {
		return mEnableAutoLaunchPurchaseDialog;
	}

	public int getPpVersion(){
		return ppVersion;
	}
	
	public void setPpVersion(int ppVersion){
		this.ppVersion = ppVersion;
	}

	public boolean insertFbAdsIfNoFbApp;
	public boolean isInsertFbAdsIfNoFbApp() {
		return insertFbAdsIfNoFbApp;
	}

	public void setInsertFbAdsIfNoFbApp(boolean insertFbAdsIfNoFbApp) {
		this.insertFbAdsIfNoFbApp = insertFbAdsIfNoFbApp;
	}

	/**
	 * Writes the default 6 back into the field when it is null, as after readObject reads a null,
	 * so later direct reads of the public field also see 6.
	 */
	public Integer getMinFollowingGroupCountToShowGroupTab() {
		if(minFollowingGroupCountToShowGroupTab==null){
			minFollowingGroupCountToShowGroupTab=6;
		}
		return minFollowingGroupCountToShowGroupTab;
	}

	public void setMinFollowingGroupCountToShowGroupTab(int minFollowingGroupCountToShowGroupTab) {
		this.minFollowingGroupCountToShowGroupTab = minFollowingGroupCountToShowGroupTab;
	}

	//force to hide group tab
	public boolean getForceHideGroupTab() {
		return forceHideGroupTab;
	}

	public void setForceHideGroupTab(boolean forceHideGroupTab) {
		this.forceHideGroupTab = forceHideGroupTab;
	}
	public int getAdsShowingTimesFirstTargetNum() {
		return adsShowingTimesFirstTargetNum;
	}

	public void setAdsShowingTimesFirstTargetNum(int adsShowingTimesFirstTargetNum) {
		this.adsShowingTimesFirstTargetNum = adsShowingTimesFirstTargetNum;
	}

	public boolean isEnableKin() {
		return enableKin;
	}

	public void setEnableKin(boolean enableKin) {
		this.enableKin = enableKin;
	}

	// The write order here must match the read order in readObject.
	private void writeObject(ObjectOutputStream out) {
		// The maxFreeDownloadableImage fields are not written. Most writes have their own try, so
		// one failing value does not stop the writes after it. An exception from the three
		// unguarded writes at the start or the three onboarding writes at the end reaches the
		// outer catch, which ends writing without reporting it.
		try {
			out.writeObject(mTidRegPush);
			out.writeObject(mSsoTokenExpireDay);
			// Autoboxed and written as a Boolean object; readObject reads it back with readObject
			// and a Boolean cast to match.
			out.writeObject(mShouldSkipRegister);
			// These two share one try, so a failure on the first also skips the second.
			try {
				out.writeObject(backUpUserAgent);
				out.writeObject(mOpenCrash);
			}catch (Exception e){}
			try {out.writeObject(fileUploadExt);}catch (Exception e){}
			try {out.writeObject(fileUploadExtSize);}catch (Exception e){}
			try {out.writeBoolean(mIgnoreForumIsOpen);}catch (IOException e){}
			try {out.writeBoolean(mVideoUploadEnabled);}catch (IOException e){}
			// writeInt unboxes mImageAdultScore. If it is null that throws NullPointerException,
			// which this catch handles, so no score is written and readObject leaves it null.
			try {out.writeInt(mImageAdultScore);}catch (Exception e){}
			try {out.writeObject(mUniversalCardDomain);}catch (IOException e){}
			try {out.writeObject(mUniversalCardBBCode);}catch (IOException e){}
			try {out.writeBoolean(mEnableAutoLaunchPurchaseDialog);}catch (Exception e){}
			// Primitive ints go through writeInt and are read back by readInt in the same
			// position.
			try {out.writeInt(ppVersion);}catch (IOException e){}
			try {out.writeBoolean(insertFbAdsIfNoFbApp);}catch (IOException e){}
			try {out.writeObject(minFollowingGroupCountToShowGroupTab);}catch (IOException e){ e.printStackTrace();}
			try {out.writeBoolean(forceHideGroupTab);}catch (Exception e){}
			try {out.writeInt(adsShowingTimesFirstTargetNum);}catch (IOException e){}
			try {out.writeBoolean(enableKin);}catch (IOException e){}
			// Grouped like backUpUserAgent and mOpenCrash: one failure skips both.
			try {
				out.writeBoolean(pluginByJson);
				out.writeBoolean(ttmPluginByJson);}catch (Exception e){}
			out.writeBoolean(onboardingShowSkip);
			out.writeBoolean(onboardingShowForumsVerical);
			out.writeBoolean(onboardingAutoFollowForums);

		} catch (Exception e) {
		}
	}

	// Each optional field is read in its own try, so a missing value keeps the field's current value.
	private void readObject(ObjectInputStream in) {
		// Field initializers do not run when a Serializable class is deserialized, so these two
		// limits, which are not in the stream, would otherwise be 0. Any other field whose read
		// fails holds 0, false or null rather than its declared default; for example,
		// mIgnoreForumIsOpen then reads as false.
		maxFreeDownloadableImageWidth = 720;
		maxFreeDownloadableImageHeight = 720;
		try {
			mTidRegPush = (Integer)in.readObject();
			mSsoTokenExpireDay = (Integer)in.readObject();
			// Unboxes the Boolean written by writeObject; a null here throws, and the outer catch
			// skips every later read.
			mShouldSkipRegister = (Boolean) in.readObject();
			try{
				backUpUserAgent = (String)in.readObject();
				mOpenCrash = (Integer)in.readObject();
			}catch (Exception e){}
			try{fileUploadExt = (String)in.readObject();}catch (Exception e){}
			try{fileUploadExtSize = (Integer)in.readObject();}catch (Exception e){}
			try{mIgnoreForumIsOpen = in.readBoolean();}catch (IOException e){}
			try{mVideoUploadEnabled = in.readBoolean();}catch (IOException e){}
			// The int read here is boxed into the Integer field.
			try {mImageAdultScore = in.readInt();}catch (IOException e){}
			try {mUniversalCardDomain = (String)in.readObject();}catch (Exception e){}
			try {mUniversalCardBBCode = (String)in.readObject();}catch (Exception e){}
			try {mEnableAutoLaunchPurchaseDialog = in.readBoolean ();}catch (Exception e){}
			try {ppVersion = in.readInt();}catch (IOException e){}
			try {insertFbAdsIfNoFbApp = in.readBoolean();}catch (IOException e){}
			// May yield null if null was written; the getter then restores 6.
			try {minFollowingGroupCountToShowGroupTab = (Integer)in.readObject();} catch (Exception e) { e.printStackTrace();}
			try {forceHideGroupTab = in.readBoolean();} catch (Exception e) { }
			try {adsShowingTimesFirstTargetNum = in.readInt();} catch (Exception e) { }
			try {enableKin = in.readBoolean();}catch (IOException e){}
			try {
				pluginByJson = in.readBoolean();
				ttmPluginByJson = in.readBoolean();
			} catch (Exception e){}
			// Unguarded like the first three reads: a failure here exits through the outer catch
			// and leaves the remaining onboarding flags false.
			onboardingShowSkip = in.readBoolean();
			onboardingShowForumsVerical = in.readBoolean();
			onboardingAutoFollowForums = in.readBoolean();

		} catch (Exception e) {
		}
	}

	public boolean isOnboardingShowSkip() {
		return onboardingShowSkip;
	}

	public void setOnboardingShowSkip(boolean onboardingShowSkip) {
		this.onboardingShowSkip = onboardingShowSkip;
	}

	public boolean isOnboardingShowForumsVerical() {
		return onboardingShowForumsVerical;
	}

	public void setOnboardingShowForumsVerical(boolean onboardingShowForumsVerical) {
		this.onboardingShowForumsVerical = onboardingShowForumsVerical;
	}

	public boolean isOnboardingAutoFollowForums() {
		return onboardingAutoFollowForums;
	}

	public void setOnboardingAutoFollowForums(boolean onboardingAutoFollowForums) {
		this.onboardingAutoFollowForums = onboardingAutoFollowForums;
	}

	public int getMaxFreeDownloadableImageWidth() {
		return maxFreeDownloadableImageWidth;
	}

	public void setMaxFreeDownloadableImageWidth(int maxFreeDownloadableImageWidth) {
		this.maxFreeDownloadableImageWidth = maxFreeDownloadableImageWidth;
	}

	public int getMaxFreeDownloadableImageHeight() {
		return maxFreeDownloadableImageHeight;
	}

	public void setMaxFreeDownloadableImageHeight(int maxFreeDownloadableImageHeight) {
		this.maxFreeDownloadableImageHeight = maxFreeDownloadableImageHeight;
	}

	public boolean isPluginByJson() {
		return pluginByJson;
	}

	public void setPluginByJson(boolean pluginByJson) {
		this.pluginByJson = pluginByJson;
	}

	public boolean isTtmPluginByJson() {
		return ttmPluginByJson;
	}

	public void setTtmPluginByJson(boolean ttmPluginByJson) {
		this.ttmPluginByJson = ttmPluginByJson;
	}


	public static final long serialVersionUID = -1024453345674621370L;
}
