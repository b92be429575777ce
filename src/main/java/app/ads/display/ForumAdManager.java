/*
 * Chooses one forum ad from a section's ordered ad list, requests it from the ad network named by
 * the ad's type, and keeps the loaded ad object so a list adapter can render it. setListener
 * starts loadAd, which builds a network-specific request. Callbacks such as the MoPub banner
 * listener below then either call markLoaded, which runs notifyLoaded to log the impression and
 * call onAdReady, or call skipCurrentAd, which drops the head of the list and tries again. The
 * requested, loaded and pendingCallback flags keep a single request in flight and deliver the
 * ready callback once. The adapter then asks getAdViewType for a code and passes it to
 * createViewHolder, and destroy releases whatever ad objects were created.
 */
package app.ads.display;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdType;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.boiseriders.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryGender;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.util.ForumUtils;
import account.request.AjaxCallback;
import app.constants.UserSession;
import app.model.link.UserStats;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;
import app.util2.AnalyticsHelper;
import app.forum.flow.TopicShareLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

/**
 * Loads a forum ad from the configured ad network and keeps it for display.
 */

public class ForumAdManager {

    /**
     * Used to build every ad view and loader. When it is null, most ad types return from loadAd
     * without requesting anything, leaving requested set to true.
     */
    public Context context;
    public NativeAd facebookAd;
    public FlurryAdNative flurryAd;
    public View adView;
    /**
     * Candidate ads for this section, from ForumSettings.queryAds. The head of the list is the
     * current candidate: skipCurrentAd and the Facebook fallback remove index 0 before retrying.
     */
    public List<TkForumAd> ads;
    /**
     * The ad being loaded or shown. In mode 3, loadAd takes it from the head of ads; in mode 2 it
     * is a synthetic "fake_ad"; in any other mode it must already be set by the caller.
     */
    public TkForumAd ad;
    /**
     * True while a network request is in flight. It blocks a second loadAd and is cleared by
     * markLoaded or before a retry.
     */
    public boolean requested = false;
    /**
     * Set by setListener and cleared when notifyLoaded fires, so onAdReady runs at most once for
     * each listener registration.
     */
    public boolean pendingCallback = false;
    /**
     * Once true, loadAd returns early and getAdViewType may report a type-specific code instead of
     * 2000.
     */
    public boolean loaded = false;
    /**
     * Stops reportImpression from logging a second time, except for Facebook ads.
     */
    public boolean impressionLogged = false;
    /**
     * Created lazily by reportImpression or reportClick from context, and shared by both for the
     * HTTP logging calls.
     */
    public AdTracker impressionTracker;
    public AdListener listener;
    public ForumStatus forumStatus;
    public Topic topic;
    public NativeContentAd dfpNativeAd;
    public String forumName;
    /**
     * Only has an effect together with an ad whose size is "small"; see isSmallAd.
     */
    public boolean useSmallLayout = false;
    public boolean noBottomMargin = false;
    public String adUnitKey;

    /**
     * Fully qualified because the Facebook NativeAd import already uses the simple name.
     */
    public com.mopub.nativeads.NativeAd mopubNativeAd;
    public FunctionConfig functionConfig;

    public boolean noTopMargin = false;
    /** Where a topic-list ad sits: right under the "Topics" title, or between two topics. */
    public boolean afterTopicsTitle;
    /**
     * Where a topic-list ad sits, in the sense given above: true when the ad sits between two
     * topics.
     */
    public boolean betweenTopics;
    /**
     * Recycled by destroy when set.
     */
    public AdViewHolder holder = null;

    public String forumSection;
    public String forumId;
    public String breadCrumb;
    /**
     * Picks how loadAd chooses the ad: 2 uses a synthetic fake ad, 3 uses the first queued ad, and
     * any other value leaves the ad field as it is.
     */
    public int adMode = -1;

    // Subforum ids, "n"-prefixed keys and names, set by ForumSettings.
    public String sytariaIds;
    public String sytariaKeys;
    public String sytariaNames;

    /**
     * Filled from the JSON body of a "mopub_banner" ad. The slot id selects the Amazon request,
     * and the placement becomes the MoPub ad unit id in loadMopubBanner.
     */
    public String amazonSlotId = "";
    public String amazonPlacement = "";

    /**
     * Instantiates a new forum ad manager.
     *
     * @param context        the context
     * @param status         the forum status
     * @param topic          the topic, may be null
     * @param forumSection   the section whose ads are loaded
     * @param adUnitKey      the ad unit key
     * @param functionConfig the function config
     * @param adMode         the ad mode
     */
    public ForumAdManager(final Context context,
                          final ForumStatus status,
                          final Topic topic,
                          final String forumSection,
                          final String adUnitKey,
                          final FunctionConfig functionConfig,
                          final int adMode) {
        // Storing fields only; no ad is requested until setListener or loadAd is called.
        this.context = context;
        forumStatus = status;
        FunctionConfig functionConfig2 = FunctionConfig.getFunctionConfig(context);
        if (functionConfig2 != null) {
            functionConfig2.enableAutoLaunchPurchaseDialog();
            functionConfig2.getAdsShowingTimesFirstTargetNum();
        }
        if (forumStatus != null)
            forumStatus.getId().intValue();
        this.topic = topic;
        this.forumSection = forumSection;
        this.adUnitKey = adUnitKey;
        // Ads are queried at construction, so a later change to forumSection does not reload this
        // list.
        ads = ForumSettings.queryAds(status, forumSection);
        // This parameter, not the global config fetched above, is what the Facebook branch of
        // loadAd reads.
        this.functionConfig = functionConfig;
        this.adMode = adMode;
    }

    /**
     * Throws NullPointerException for a null manager; the MoPub failure callback calls it before
     * skipping to the next ad.
     */
    public static void checkNotNull(ForumAdManager forumAdManager) {
        if (forumAdManager == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Maps the ad's size string to an AdSize.
     */
    public static AdSize adSizeFor(TkForumAd ad) {
        // The size must not be null, because switching on a null String throws
        // NullPointerException.
        String size = ad.getSize();
        // Named constants map to the SDK's standard sizes and the "WxH" strings to explicit sizes.
        // "320x50" and any unrecognised string fall through to a 320x50 banner, so "banner_xl"
        // gives 320x50.
        switch (size) {
            case "SMART_BANNER":
                return AdSize.SMART_BANNER;
            case "MEDIUM_RECTANGLE":
                return AdSize.MEDIUM_RECTANGLE;
            case "FULL_BANNER":
                return AdSize.FULL_BANNER;
            case "LEADERBOARD":
                return AdSize.LEADERBOARD;
            case "300x250":
                return new AdSize(300, 250);
            case "320x100":
                return new AdSize(320, 100);
            case "300x600":
                return new AdSize(300, 600);
            case "LARGE_BANNER":
                return AdSize.LARGE_BANNER;
            case "320x50":
            default:
                return new AdSize(320, 50);
        }
    }

    /**
     * Returns the view type code understood by createViewHolder.
     */
    public int getAdViewType() {
        // Every branch needs a loaded ad plus the object its type produces. If that object is
        // missing, or the type is unknown, control falls through to 2000, the plain container.
        if (ad != null && loaded) {
            if (ad.getType().equals("fake_ad")) {
                // A fake ad needs no loaded view object, so it only needs loaded to be true.
                return 2010;
            } else if (ad.getType().equals("mopub")) {
                return 2009;
            } else if (ad.getType().equals("dfp") ||
                    ad.getType().equals("admob") ||
                    ad.getType().equals("mopub_banner")) {
                // The three banner types store their view in adView; 2001 selects the banner
                // layout in createViewHolder.
                if (adView != null) {
                    return 2001;
                }
            } else if (ad.getType().equals("flurry")) {
                if (flurryAd != null) {
                    // Small layout when the small-ad rule holds or the native ad lacks a
                    // "secHqImage" asset. For example, a non-small Flurry ad with that asset gives
                    // 2002, and the same ad without it gives 2003.
                    if (isSmallAd() || flurryAd.getAsset("secHqImage") == null)
                        return 2003;
                    else
                        return 2002;
                }
            } else if (ad.getType().equals("dfp_native")) {
                if (dfpNativeAd != null) {
                    // Same rule for DFP native: an empty image collection forces the small layout
                    // 2005.
                    if (isSmallAd() || ForumUtils.isCollectionEmpty(
                            dfpNativeAd.getImages()))
                        return 2005;
                    else
                        return 2004;
                }
            } else if (ad.getType().equals("facebook")) {
                if (facebookAd != null) {
                    // Facebook only checks isSmallAd: 2007 is small and 2006 has a media view.
                    if (isSmallAd())
                        return 2007;
                    else
                        return 2006;
                }
            }
        }
        // Fallback code: createViewHolder inflates the empty ad container for it.
        return 2000;
    }


    public void loadAd() {
        // With no candidates, nothing is chosen and no flags change.
        if (ForumUtils.isCollectionEmpty(ads))
            return;

        if (adMode == 2) {
            ad = new TkForumAd();
            ad.setType("fake_ad");
        } else if (adMode == 3) {
            // Mode 3 re-reads index 0 on every call, so after skipCurrentAd removes the head this
            // picks the next candidate.
            ad = ads.get(0);
        }

        if (ad == null)
            return;

        // Keeps a single request in flight and never reloads an ad that is already loaded.
        if (requested || loaded)
            return;

        loaded = false;
        // Set before the switch, so the null-context early returns below leave requested at true
        // and block further calls.
        requested = true;
        switch (ad.getType()) {
            case "dfp":
                if (context == null) {
                    return;
                }
                final PublisherAdView dfpBanner = new PublisherAdView(context);
                // Each banner takes a single size from the ad's size string; the ad body holds the
                // ad unit id.
                dfpBanner.setAdSizes(new AdSize[]{adSizeFor(ad)});
                dfpBanner.setAdUnitId(ad.getBody());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                dfpBanner.setLayoutParams(params);
                dfpBanner.setFocusable(true);
                dfpBanner.setFocusableInTouchMode(true);
                // The listener gets this manager and the view, so on success it can publish the
                // view through the manager's adView field.
                dfpBanner.setAdListener(new DfpBannerListener(this, dfpBanner));

                PublisherAdRequest dfpAdRequest = buildPublisherRequest();
                // The request is reported to the server before the SDK load starts, for every
                // network branch.
                reportAdRequest();
                dfpBanner.loadAd(dfpAdRequest);

                break;
            case "admob":
                if (context == null) {
                    return;
                }
                AdView admobBanner = new AdView(context);
                admobBanner.setAdSize(adSizeFor(ad));
                admobBanner.setAdUnitId(ad.getBody());
                FrameLayout.LayoutParams admobParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                admobParams.gravity = Gravity.CENTER;
                admobBanner.setLayoutParams(admobParams);
                admobBanner.setFocusable(true);
                admobBanner.setFocusableInTouchMode(true);
                admobBanner.setAdListener(new AdMobBannerListener(this, admobBanner));

                String contentUrl = null;

                Bundle extras = new Bundle();
                // Same colour choice as buildPublisherRequest: a null context or a tablet gets
                // "e8e8e8", and a phone gets "#000000".
                if (context == null || DeviceUtils.isTablet(context)) {
                    extras.putString("Color","e8e8e8");
                } else {
                    extras.putString("Color","#000000");
                }

                // All page targeting comes from the forum status. Without it, only the colour and
                // the npa flag are sent.
                if (forumStatus != null) {
                    if (forumStatus.melvodexForum != null && !StringUtils.isEmpty(forumStatus.melvodexForum.getShortUrl())) {
                        extras.putString("sitename", forumStatus.melvodexForum.getShortUrl());
                    }
                    if (!StringUtils.isEmpty(forumId)) {
                        extras.putString("forum_id", forumId);
                        extras.putString("NodeID", forumId);
                    }
                    if (topic != null) {
                        extras.putString("thread_id", topic.getId());
                        // The topic's share URL goes both into the "ref" extra and, further down,
                        // into the request content URL.
                        contentUrl = new TopicShareLoader(context, forumStatus)
                                .buildTopicUrl(topic.getId(), topic.getTitle(), topic.getForumId(),
                                        topic.isAnn(), false, false);
                        extras.putString("ref", contentUrl);
                        extras.putString("PageID", topic.getId());
                        extras.putString("ThreadID", topic.getId());
                        extras.putString("PageType", "thread");
                        if(!StringUtils.isEmpty(topic.getTitle())) {
                            // Trims the title and turns each run of whitespace into one comma, so
                            // "  Best  trail rides " becomes "Best,trail,rides".
                            extras.putString("PageTitle", topic.getTitle().trim().replaceAll("\\s+",","));
                        }
                    }
                    if (!StringUtils.isEmpty(breadCrumb)) {
                        extras.putString("BreadCrumb", breadCrumb);
                    }
                    if (!StringUtils.isEmpty(forumName)) {
                        extras.putString("ForumName", forumName);
                    }
                    // Any failure while reading or joining the user groups only leaves out the
                    // UsergrpID extra.
                    try {
                        Collection<String> usergroup = forumStatus.getUserGroupId();
                        String usergroupStr = StringUtils.join(new ArrayList<>(usergroup));
                        if (!StringUtils.isEmpty(usergroupStr)) {
                            extras.putString("UsergrpID", usergroupStr);
                        }
                    } catch (Exception ignored) {

                    }
                }

                // Without consent for personalised ads, the extra "npa" is set to "1", which the
                // Google ads SDK reads as a request for non-personalised ads.
                if (!UserSession.getInstance().isPersonalizedAdsAllowed()) {
                    extras.putString("npa", "1");
                }

                AdMobExtras admobExtras = new AdMobExtras(extras);

                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtras(admobExtras);

                if (context != null) {
                    UserStats stats = UserStats.getInstance(context);
                    // Gender is matched case-insensitively, so "Male" and "MALE" both map to male;
                    // any other value, null included, maps to unknown.
                    if ("male".equalsIgnoreCase(stats.getGender())) {
                        builder.setGender(AdRequest.GENDER_MALE);
                    } else if ("female".equalsIgnoreCase(stats.getGender())) {
                        builder.setGender(AdRequest.GENDER_FEMALE);
                    } else {
                        builder.setGender(AdRequest.GENDER_UNKNOWN);
                    }
                    // Birth date and location are only added when AdTargeting returns a value.
                    if (AdTargeting.getBirthDate(context) != null) {
                        builder.setBirthday(AdTargeting.getBirthDate(context));
                    }
                    if (AdTargeting.getProfileLocation(context) != null) {
                        builder.setLocation(AdTargeting.getProfileLocation(context));
                    }
                }

                if (!StringUtils.isEmpty(contentUrl)) {
                    builder.setContentUrl(contentUrl);
                }

                AdRequest adRequest = builder.build();
                reportAdRequest();
                admobBanner.loadAd(adRequest);

                break;
            case "flurry":
                if (context == null) {
                    return;
                }

                UserStats stats = UserStats.getInstance(context);
                // The gender byte comes from the matching FlurryGender code and is set globally on
                // the Flurry agent before the fetch.
                byte flurryGender = 0;
                if ("male".equalsIgnoreCase(stats.getGender())) {
                    flurryGender = (byte) FlurryGender.MALE.getCode();
                } else if ("female".equalsIgnoreCase(stats.getGender())) {
                    flurryGender = (byte) FlurryGender.FEMALE.getCode();
                } else {
                    flurryGender = (byte) FlurryGender.UNKNOWN.getCode();
                }
                FlurryAgent.setGender(flurryGender);
                if (AdTargeting.getBirthDate(context) != null) {
                    long milis = System.currentTimeMillis();
                    // Age is the difference in calendar years only. Date.getYear counts from 1900
                    // for both dates, so the offset cancels: born 1990, current year 2024 gives 34
                    // whatever the month.
                    int currentYear = new Date(milis).getYear();
                    FlurryAgent.setAge(currentYear - AdTargeting.getBirthDate(context).getYear());
                }

                FlurryAdNative flurryAd = new FlurryAdNative(context, ad.getBody());
                flurryAd.setListener(new FlurryAdListener(this));
                reportAdRequest();
                flurryAd.fetchAd();

                break;
            case "dfp_native":
                if (context == null) {
                    return;
                }
                // Only content ads are requested. The two listeners split the work between
                // receiving the content ad and handling load events.
                AdLoader adLoader = new AdLoader.Builder(context, ad.getBody())
                        .forContentAd(new AdMobContentAdListener(this))
                        .withAdListener(new AdMobNativeAdListener(this))
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(true)
                                .build())
                        .build();
                // DFP native shares the DFP banner's request builder, so both carry the same
                // targeting.
                PublisherAdRequest dfpNativeRequest = buildPublisherRequest();
                reportAdRequest();
                adLoader.loadAd(dfpNativeRequest);
                break;
            case "facebook":
                if (context == null) {
                    return;
                }

                // A Facebook ad is requested when the Facebook app is installed or the config
                // allows Facebook ads without it; otherwise this candidate is skipped.
                if (AdTargeting.facebookAppInstalled || functionConfig.isInsertFbAdsIfNoFbApp()) {
                    NativeAd facebookAd = new NativeAd(context, ad.getBody());
                    facebookAd.setAdListener(new FacebookAdListener(this, facebookAd));
                    reportAdRequest();
                    facebookAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                } else {
                    // Same steps as skipCurrentAd: clear the flag, drop the head and try the next
                    // candidate.
                    requested = false;
                    if (!ForumUtils.isCollectionEmpty(ads))
                        ads.remove(0);
                    loadAd();
                }
                break;
            case "mopub":
                if (context == null) {
                    return;
                }

                // The native ad is requested once, after every renderer below is registered. Each
                // renderer binds the shared mopub render layout for one kind of mediated ad.
                MoPubNative moPubNative = new MoPubNative(context, ad.getBody(), new MoPubNativeListener(this));

                final MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(R.layout.ad_native_mopub_render)
                        .titleId(R.id.ad_title)
                        .textId(R.id.ad_content)
                        .callToActionId(R.id.ad_install_btn)
                        .privacyInformationIconImageId(R.id.ad_primacy_icon)
                        .addExtra("socialContextForAd", R.id.ad_advertiser)
                        .build();
                // Google and Facebook mediated ads use binders without a main image id. The Flurry
                // and static MoPub renderers share a binder that adds ad_main.
                moPubNative.registerAdRenderer(new GooglePlayServicesAdRenderer(mediaViewBinder));
                final FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.ad_native_mopub_render)
                        .titleId(R.id.ad_title)
                        .textId(R.id.ad_content)
                        .callToActionId(R.id.ad_install_btn)
                        .addExtra("socialContextForAd", R.id.ad_advertiser)
                        .build();
                moPubNative.registerAdRenderer(new FacebookAdRenderer(facebookViewBinder));
                final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.ad_native_mopub_render)
                        .mainImageId(R.id.ad_main)
                        .titleId(R.id.ad_title)
                        .textId(R.id.ad_content)
                        .callToActionId(R.id.ad_install_btn)
                        .privacyInformationIconImageId(R.id.ad_primacy_icon)
                        .addExtra("socialContextForAd", R.id.ad_advertiser)
                        .build();
                final FlurryViewBinder flurryViewBinder = new FlurryViewBinder.Builder(viewBinder).build();
                moPubNative.registerAdRenderer(new FlurryNativeAdRenderer(flurryViewBinder));
                moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
                reportAdRequest();
                // A null request parameter sends no extra targeting.
                moPubNative.makeRequest(null);

                break;
            case "fake_ad":
                // The fetch runs on an IO thread and its items go to an empty subscriber. Nothing
                // in this branch sets loaded or clears requested.
                Observable<TkForumAd> observable = Observable.create(
                    new ForumAdFetcher(forumStatus.melvodexForum, context), Emitter.BackpressureMode.BUFFER);
                observable.subscribeOn(Schedulers.io()).subscribe(Subscribers.empty());
                break;
            case "mopub_banner":
                if (context == null)
                    break;
                // Both values are reset so nothing from an earlier load carries over.
                amazonSlotId = "";
                amazonPlacement = "";
                try {
                    String body = ad.getBody();
                    // The body is read as JSON with "amazonslotuuid" plus a "tablet" or "phone"
                    // placement key. A body that is not JSON is taken whole as the placement, with
                    // no slot id.
                    JSONObject json = new JSONObject(body);
                    amazonSlotId = json.optString("amazonslotuuid");
                    // The device class comes from a resource boolean here, while the other
                    // branches use DeviceUtils.isTablet.
                    if (context.getResources().getBoolean(R.bool.isTablet)) {
                        amazonPlacement = json.optString("tablet");
                    } else {
                        amazonPlacement = json.optString("phone");
                    }
                } catch (JSONException e) {
                    amazonPlacement = ad.getBody();
                }
                // With no Amazon slot, the MoPub banner loads straight away without keywords.
                if (StringUtils.isEmpty(amazonSlotId)) {
                    loadMopubBanner("");
                    break;
                }
                // Amazon DTB ad request for the configured slot
                DTBAdRequest dtbAdLoader = new DTBAdRequest();
                // The Amazon bid uses the ad's own width and height with the slot id;
                // DtbAdListener handles the result.
                dtbAdLoader.setSizes(new DTBAdSize(ad.getWidth(), ad.getHeight(), amazonSlotId));
                dtbAdLoader.loadAd(new DtbAdListener(this));
                break;
            default:
                // An unknown type is dropped and the next candidate is tried.
                skipCurrentAd();
                break;
        }

    }

    public final void reportAdRequest() {
        // Creates a reporter for the current ad and runs it on an IO thread, ignoring the result.
        // Each network branch calls this once, right before starting its load.
        Observable<Integer> observable = Observable.create(
            new AdRequestReporter(forumStatus, context, ad), Emitter.BackpressureMode.BUFFER);
        observable.subscribeOn(Schedulers.io()).subscribe(Subscribers.empty());
    }

    /**
     * Skip ad.
     */
    public final void skipCurrentAd() {
        // Cleared first so the recursive loadAd is not blocked by its own request guard.
        requested = false;
        if (!ForumUtils.isCollectionEmpty(ads))
            ads.remove(0);
        // The recursion stops when the list is empty or the ad is null; a candidate that loads
        // asynchronously ends this pass.
        loadAd();
    }

    public boolean isSmallAd() {
        // With no ad, the small layout is assumed.
        if (ad == null) {
            return true;
        }
        boolean isSmall;

        if (StringUtils.isEmpty(ad.getSize())) {
            isSmall = false;
        } else {
            isSmall = ad.getSize().equals("small");
        }

        // Both conditions are needed: useSmallLayout true with size "small" gives true, while size
        // "small" with useSmallLayout false gives false.
        return useSmallLayout && isSmall;
    }

    /**
     * Notify loaded.
     */
    public final void notifyLoaded() {
        // Fires only when the ad has loaded and a listener registration is still waiting, so the
        // callback happens at most once for each setListener.
        if (loaded && pendingCallback) {
            pendingCallback = false;
            // Facebook and MoPub native impressions are not logged here.
            if (!ad.getType().equals("facebook") && !ad.getType().equals("mopub")) {
                reportImpression(ad);
            }
            if (listener != null)
                listener.onAdReady(ad);
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
        // Marks the callback as owed before loading, so whichever finishes later, the load or this
        // call, delivers it.
        pendingCallback = true;
        if (!loaded)
            loadAd();
        else
            notifyLoaded();
    }

    /**
     * Receives the chosen ad once it is ready. Click handling is optional and empty by default.
     */
    public static abstract class AdListener {
        public abstract void onAdReady(TkForumAd ad);

        public void viewClicked(TkForumAd ad) {
        }
    }

    /**
     * Builds the request.
     *
     * @return the ad request
     */
    public final PublisherAdRequest buildPublisherRequest() {

        // Carries the colour, npa, sitename, thread_id and ref values as AdMob adapter extras.
        // Page and user targeting goes through custom targeting on the builder instead.
        Bundle extras = new Bundle();;
        if (context == null || DeviceUtils.isTablet(context)) {
            extras.putString("Color","e8e8e8");
        } else {
            extras.putString("Color","#000000");
        }

        // The bundle is attached before more values are put into it.
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);

        if (!UserSession.getInstance().isPersonalizedAdsAllowed()) {
            extras.putString("npa", "1");
        }

        // Random bucket from 1 to 20: Math.random() of 0.37 gives floor(7.4) + 1 = 8.
        int value = (int)(Math.floor(Math.random()*(20 - 1 + 1)) + 1);

        builder.addCustomTargeting("advelvet", String.valueOf(value));

        if (forumStatus != null) {

            if (forumStatus.melvodexForum != null && !StringUtils.isEmpty(forumStatus.melvodexForum.getShortUrl())) {
                extras.putString("sitename", forumStatus.melvodexForum.getShortUrl());
            }

            if (!StringUtils.isEmpty(forumId)) {
                builder.addCustomTargeting("forum_id", forumId);
                builder.addCustomTargeting("NodeID", forumId);
            }

            // A topic adds its share URL as both "ref" and the content URL, but only a non-empty
            // URL becomes the content URL.
            if (this.topic != null && forumStatus != null) {
                extras.putString("thread_id", topic.getId());
                String url = new TopicShareLoader(context, forumStatus)
                        .buildTopicUrl(topic.getId(), topic.getTitle(), topic.getForumId(),
                                topic.isAnn(), false, false);
                extras.putString("ref", url);
                if (!url.isEmpty())
                    builder.setContentUrl(url);
                builder.addCustomTargeting("PageType", "thread");
                if(!url.isEmpty()) {
                    builder.setContentUrl(url);
                }
            }

            if (!StringUtils.isEmpty(breadCrumb)) {
                builder.addCustomTargeting("BreadCrumb", breadCrumb);
            }

            if (!StringUtils.isEmpty(forumName)) {
                builder.addCustomTargeting("ForumName", forumName);
            }

            if (topic != null) {
                builder.addCustomTargeting("PageID", topic.getId());
                builder.addCustomTargeting("ThreadID", topic.getId());
                if(!StringUtils.isEmpty(topic.getTitle())) {
                    // The title is flattened the same way as in the AdMob branch: trimmed, with
                    // whitespace runs turned into commas.
                    builder.addCustomTargeting("PageTitle", topic.getTitle().trim().replaceAll("\\s+",","));
                }
            }

            Collection<Integer> usergroup = null;
            try {
                // The user group collection is cloned before joining. A failure is logged, and
                // usergroup stays null.
                usergroup = (Collection<Integer>) forumStatus.getUserGroupId().clone();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            String usergroupStr = StringUtils.join(usergroup);
            if (!StringUtils.isEmpty(usergroupStr)) {
                // The joined ids get a "u" prefix in the targeting value.
                builder.addCustomTargeting("UsergrpID", "u"+usergroupStr);
            }
        }

        // Same gender, birthday and location targeting as the AdMob branch.
        if (context != null) {
            UserStats stats = UserStats.getInstance(context);
            if ("male".equalsIgnoreCase(stats.getGender())) {
                builder.setGender(AdRequest.GENDER_MALE);
            } else if ("female".equalsIgnoreCase(stats.getGender())) {
                builder.setGender(AdRequest.GENDER_FEMALE);
            } else {
                builder.setGender(AdRequest.GENDER_UNKNOWN);
            }
            if (AdTargeting.getBirthDate(context) != null) {
                builder.setBirthday(AdTargeting.getBirthDate(context));
            }
            if (AdTargeting.getProfileLocation(context) != null) {
                builder.setLocation(AdTargeting.getProfileLocation(context));
            }
        }

        return builder.build();
    }

    /**
     * Mark loaded.
     */
    public static void markLoaded(ForumAdManager manager) {
        // Called when a network delivers its ad. It clears the in-flight flag before setting
        // loaded so that notifyLoaded sees the final state.
        manager.requested = false;
        manager.loaded = true;
        manager.notifyLoaded();
    }

    /**
     * Releases every ad object that may exist and nulls its field, so a second call skips them;
     * the holder, however, is recycled on every call.
     */
    public void destroy() {
        if (holder != null) {
            holder.recycle();
        }

        if (flurryAd != null) {
            // The Flurry and Facebook ads are detached from their views before being destroyed.
            flurryAd.removeTrackingView();
            flurryAd.destroy();
            flurryAd = null;
        }

        if (dfpNativeAd != null) {
            dfpNativeAd.destroy();
            dfpNativeAd = null;
        }

        if (facebookAd != null) {
            facebookAd.unregisterView();
            facebookAd.destroy();
            facebookAd = null;
        }

        if (mopubNativeAd != null) {
            mopubNativeAd.destroy();
            mopubNativeAd = null;
        }
        // adView may hold a MoPub or Google banner, and each is destroyed through its own type.
        if (adView != null) {
            if (adView instanceof MoPubView) {
                ((MoPubView)adView).destroy();
            }
            if (adView instanceof AdView) {
                ((AdView)adView).destroy();
            }
            adView = null;
        }
    }

    /**
     * Uses amazonPlacement as the MoPub ad unit id, so the placement must be set before this is
     * called. An empty keyword string adds no keywords.
     */
    public final void loadMopubBanner(String keyword) {
        final MoPubView moPubView = new MoPubView(context);
        moPubView.setAdUnitId(amazonPlacement);
        if (!StringUtils.isEmpty(keyword)) {
            moPubView.setKeywords(keyword);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        moPubView.setLayoutParams(lp);
        moPubView.setFocusable(true);
        moPubView.setFocusableInTouchMode(true);

        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                StringBuilder msg = new StringBuilder("MoPub Banner - onBannerLoaded - ");
                AnalyticsHelper.appendAdAndLog(ad, msg, 2, "Ads");
                // The loaded banner becomes adView, which makes getAdViewType return 2001.
                adView = banner;
                markLoaded(ForumAdManager.this);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                StringBuilder msg = new StringBuilder().append("MoPub Banner - onBannerFailed - ").append(errorCode)
                        .append(" - ");
                AnalyticsHelper.appendAdAndLog(ad, msg, 2, "Ads");
                checkNotNull(ForumAdManager.this);
                // The failed view is destroyed before the manager moves on to the next candidate.
                moPubView.destroy();
                ForumAdManager.this.skipCurrentAd();
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                StringBuilder msg = new StringBuilder("MoPub Banner - onBannerClicked - ");
                AnalyticsHelper.appendAdAndLog(ad, msg, 2, "Ads");
                // Clicks go to the server through the same tracker as impressions.
                reportClick(ForumAdManager.this, ad);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {}
            @Override
            public void onBannerCollapsed(MoPubView banner) {}
        });

        // Reported before the content URL and extras are attached and before the load starts.
        reportAdRequest();

        HashMap<String, Object> map = new HashMap<>();
        String contentUrl;
        // Both the forum status and the topic are needed to build the share URL; otherwise no
        // content URL is passed.
        if (forumStatus != null && this.topic != null) {
            contentUrl = new TopicShareLoader(context, forumStatus)
                    .buildTopicUrl(topic.getId(), topic.getTitle(), topic.getForumId(),
                            topic.isAnn(), false, false);
        } else {
            contentUrl = null;
        }
        if (!StringUtils.isEmpty(contentUrl)) {
            map.put("contentUrl", contentUrl);
        }
        // The map is set even when it is empty.
        moPubView.setLocalExtras(map);

        moPubView.loadAd();
    }

    /**
     * Logs the ad impression to the server.
     */
    public final void reportImpression(TkForumAd ad) {

        // Once an impression is logged, later calls return here, except for Facebook ads, which
        // log every time.
        if (impressionLogged && !this.ad.getType().equals("facebook")) {
            return;
        }

        // The server report always uses the field ad, while the HTTP log below takes its campaign
        // id from the parameter.
        Observable<Integer> observable = Observable.create(
            new AdImpressionReporter(forumStatus, context, this.ad), Emitter.BackpressureMode.BUFFER);
        observable.subscribeOn(Schedulers.io()).subscribe(Subscribers.empty());

        if (impressionTracker == null) {
            // Without a tracker or a context, the method returns after the server report.
            // impressionLogged then stays false, so a later call reports again.
            if (context != null) {
                impressionTracker = new AdTracker(context);
            } else {
                return;
            }
        }

        AdTracker tracker = impressionTracker;
        // A missing forum status is sent as forum id 0. The campaign id must be non-null, because
        // toString is called on it.
        int forumIdValue = forumStatus == null ? 0 : forumStatus.getId().intValue();
        String campaignId = ad.getCampaignId().toString();
        String url = ForumUtils.buildApiUrl(tracker.context, "https://apis.forumhost.example/api/ads/log_impression")
                + "&fid=" + forumIdValue + "&cid=" + campaignId;
        ForumUtils.sendRequest(tracker.context, url, (AjaxCallback) null);
        // Set only after the HTTP log request has been sent.
        impressionLogged = true;
    }

    /**
     * Reports a click event to the server.
     */
    public static void reportClick(ForumAdManager manager, TkForumAd tkForumAd) {
        // Same tracker setup as reportImpression, but clicks are never de-duplicated.
        if (manager.impressionTracker == null) {
            if (manager.context != null) {
                manager.impressionTracker = new AdTracker(manager.context);
            } else {
                return;
            }
        }

        AdTracker tracker = manager.impressionTracker;
        ForumStatus status = manager.forumStatus;
        int forumIdValue = status == null ? 0 : status.getId().intValue();
        String campaignId = tkForumAd.getCampaignId().toString();
        String url = ForumUtils.buildApiUrl(tracker.context, "https://apis.forumhost.example/api/ads/log_click")
                + "&fid=" + forumIdValue + "&cid=" + campaignId;
        ForumUtils.sendRequest(tracker.context, url, (AjaxCallback) null);
    }

    /**
     * Maps each code from getAdViewType to a layout and a holder. 2000, 2010 and unknown codes all
     * get the empty container.
     */
    public static AdViewHolder createViewHolder(ViewGroup parent, int viewType, String referrer) {
        AdViewHolder adViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 2010:
            case 2000: {
                View view = inflater.inflate(R.layout.ad_container, parent, false);
                adViewHolder = new AdViewHolder.AdContainerHolder(view, referrer);
                break;
            }
            case 2001: {
                View view = inflater.inflate(R.layout.ad_banner, parent, false);
                adViewHolder = new AdViewHolder.AdContainerHolder(view, referrer);
                break;
            }
            case 2002: {
                View view = inflater.inflate(R.layout.ad_native_layout_big_image, parent, false);
                adViewHolder =  new AdViewHolder.FlurryHqAdHolder(view, referrer);
                break;
            }
            case 2003: {
                View view = inflater.inflate(R.layout.ad_native_layout_small, parent, false);
                adViewHolder = new AdViewHolder.FlurryAdHolder(view, referrer);
                break;
            }
            case 2004:
                // This view variable, declared in an unbraced case, stays in scope for the
                // following unbraced cases; each of them assigns it before use.
                View view = inflater.inflate(R.layout.ad_native_dfp_bigimage, parent, false);
                adViewHolder = new AdViewHolder.AdMobContentImageHolder(view, referrer);
                break;
            case 2005:
                view = inflater.inflate(R.layout.ad_native_dfp_small, parent, false);
                adViewHolder = new AdViewHolder.AdMobContentHolder(view, referrer);
                break;
            case 2006:
                view = inflater.inflate(R.layout.ad_facebook_native_layout_big_image, parent, false);
                adViewHolder = new AdViewHolder.FacebookMediaAdHolder(view, referrer);
                break;
            case 2007:
                // The small Facebook ad reuses the small native layout that Flurry uses, but with
                // a Facebook holder.
                view = inflater.inflate(R.layout.ad_native_layout_small, parent, false);
                adViewHolder = new AdViewHolder.FacebookAdHolder(view, referrer);
                break;
            case 2009: {
                View mopubView = inflater.inflate(R.layout.ad_native_mopub, parent, false);
                adViewHolder = new AdViewHolder.MoPubAdHolder(mopubView, referrer);
                break;
            }
            default: {
                View mopubView = inflater.inflate(R.layout.ad_container, parent, false);
                adViewHolder = new AdViewHolder.AdContainerHolder(mopubView, referrer);
                break;
            }
        }
        return adViewHolder;
    }


}
