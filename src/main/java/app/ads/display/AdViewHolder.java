/*
 * Provides RecyclerView holders that render a ForumAdManager's native ad for one network each
 * (MoPub, Flurry, Facebook Audience Network, AdMob) or host a ready-made ad view. Each network
 * bind checks that the manager holds that network's ad and that loaded is set; on success it
 * records the manager in currentAd, fills or attaches views and ends with applyAdMargins,
 * otherwise it hands the listener to the manager, and the container and text holders also hide
 * adLayout. MoPub, Flurry and Facebook holders detach the previous manager's ad when rebound to a
 * different manager.
 */
package app.ads.display;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.nativeads.NativeAd;

import app.base.BaseActivity2;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.core.ThemeHelper;
import app.endless.ThemeUtils;
import app.forum.byo.ByoHelper;
import app.util.ForumUtils;

import java.util.ArrayList;

public abstract class AdViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    /**
     * The manager last bound with a loaded ad (EmptyAdHolder records any manager); applyAdMargins
     * reads its margin flags and several binds use it to release the old ad. Null until the first
     * such bind.
     */
    public ForumAdManager currentAd;
    /**
     * May stay null when the layout has no install button; applyInstallButtonTheme then does
     * nothing.
     */
    public TextView installButton;
    public String placement;
    /**
     * Root of the ad's visible area; binds hide it when no loaded ad is available, and
     * applyAdMargins shows it and adjusts its margins.
     */
    public View adLayout;

    public AdViewHolder(View itemView, String placement) {
        super(itemView);
        this.context = itemView.getContext();
        this.placement = placement;
    }

    /**
     * Implementations take a non-null manager; the listener is handed to that manager only while
     * its ad is not usable.
     */
    public abstract void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener);

    /**
     * No-op hook for releasing view resources; among these holders only FacebookMediaAdHolder
     * overrides it.
     */
    public void recycle() {}

    /**
     * Picks the colour in order: the activity accent when the context is a BaseActivity2,
     * otherwise a ByoHelper colour for light themes or one of two blue resources chosen by theme,
     * then sets a state drawable built from it. Holders that replace installButton must call it
     * again.
     */
    public void applyInstallButtonTheme() {
        if (installButton == null)
            return;

        int color;
        if (context instanceof BaseActivity2) {
            BaseActivity2 baseActivity = (BaseActivity2) context;
            color = ThemeHelper.Holder.INSTANCE.getAccentColor(baseActivity);
        } else {
            if (DeviceUtils.isLightTheme(itemView.getContext()))
                color = ByoHelper.getColorStyle(itemView.getContext());
            else
                color = ContextCompat.getColor(context, ThemeUtils.pickResByTheme(context, R.color.theme_light_blue_2092f2,
                        R.color.theme_dark_blue_1a75c2));
        }
        installButton.setBackground(ThemeUtils.getThemedStateDrawable(context, color));
    }

    /**
     * Makes the row visible and sets 12dp top and bottom margins. The top margin is zeroed when
     * noTopMargin is true and the bottom margin when noBottomMargin is true. This is skipped for empty
     * holders and before any ad is bound.
     */
    public void applyAdMargins() {
        if (null == currentAd || this instanceof EmptyAdHolder)
            return;

        if (null != itemView)
            itemView.setVisibility(View.VISIBLE);
        if (null != adLayout) {
            adLayout.setVisibility(View.VISIBLE);
            // Assumes adLayout's params are MarginLayoutParams; any other type makes this cast
            // throw.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adLayout.getLayoutParams();
            // A margin counts as absent only when it is exactly 0; any non-zero size counts as
            // present.
            boolean noTopMargin = lp.topMargin == 0;
            boolean noBottomMargin = lp.bottomMargin == 0;
            // only touch the margins when they differ from what the ad asks for
            if (currentAd.noTopMargin != noTopMargin || currentAd.noBottomMargin != noBottomMargin) {
                noTopMargin = currentAd.noTopMargin;
                noBottomMargin = currentAd.noBottomMargin;

                int margins = ForumUtils.dpToPx(itemView.getContext(), 12);
                lp.topMargin = noTopMargin ? 0 : margins;
                lp.bottomMargin = noBottomMargin ? 0 : margins;
                adLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Base for the Flurry HQ, Facebook media and AdMob image holders: looks up the shared text,
     * logo and button views under itemView, leaving a field null when its id is absent, and themes
     * the install button.
     */
    public abstract static class AdTextHolder extends AdViewHolder {

        public TextView title;
        public TextView advertiser;
        public TextView body;
        public ImageView logo;

        public AdTextHolder(View itemView, String placement) {
            super(itemView, placement);
            adLayout = itemView.findViewById(R.id.ad_layout);
            title = itemView.findViewById(R.id.ad_title);
            body = itemView.findViewById(R.id.ad_content);
            installButton = itemView.findViewById(R.id.ad_install_btn);
            logo = itemView.findViewById(R.id.ad_logo);
            advertiser = itemView.findViewById(R.id.ad_advertiser);
            applyInstallButtonTheme();
        }
    }

    /**
     * Renders a MoPub native ad by inflating its own ad view into the LinearLayout item; unlike
     * the other network holders it leaves adLayout as it is when the ad is not ready.
     */
    public static class MoPubAdHolder extends AdViewHolder {

        public MoPubAdHolder(View itemView, String placement) {
            super(itemView, placement);
            adLayout = itemView.findViewById(R.id.ad_layout);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            ForumAdManager oldAd = currentAd;
            // Detaches the previous MoPub ad from this row before showing another; rebinding the
            // same manager skips this.
            if (oldAd != null && oldAd != nativeAd && oldAd.mopubNativeAd != null)
                oldAd.mopubNativeAd.clear(itemView);

            final NativeAd currentMopubNativeAd = nativeAd.mopubNativeAd;
            if (currentMopubNativeAd != null && nativeAd.loaded) {
                currentAd = nativeAd;

                View adView = null;
                // itemView must be a LinearLayout; its first child is kept across binds.
                LinearLayout container = (LinearLayout) itemView;

                // keep only the first child, the ad view is added after it
                if (container.getChildCount() > 1) {
                    container.removeViews(1, container.getChildCount()-1);
                }

                // An ad view is created and added only when exactly one child remains, which after
                // the trim means the container was not empty; the view is rebuilt on every
                // successful bind.
                if (container.getChildCount() == 1) {
                    adView = currentMopubNativeAd.createAdView(context, container);
                    container.addView(adView);
                }
                // The button is looked up inside the newly added ad view, replacing the field from
                // earlier binds, so theming is applied again here.
                installButton = container.findViewById(R.id.ad_install_btn);
                applyInstallButtonTheme();

                currentMopubNativeAd.prepare(adView);
                currentMopubNativeAd.renderAdView(adView);
                applyAdMargins();
            } else {
                nativeAd.setListener(listener);
            }
        }
    }

    /**
     * Hosts a view the manager has already built, centring it in innerContainer at wrap-content
     * size.
     */
    public static class AdContainerHolder extends AdViewHolder {

        public ViewGroup innerContainer;

        public AdContainerHolder(View itemView, String placement) {
            super(itemView, placement);
            adLayout = itemView.findViewById(R.id.ad_layout);
            innerContainer = itemView.findViewById(R.id.ad_inner_container);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            View adView = nativeAd.adView;
            if (adView != null && nativeAd.loaded) {
                currentAd = nativeAd;
                // Re-adding is skipped when the view already sits in innerContainer, so rebinding
                // the same ad changes nothing.
                if (adView.getParent() != innerContainer) {
                    innerContainer.removeAllViews();
                    // A view can have only one parent, so it is removed from any other container
                    // first; removeAllViews also removes that parent's other children.
                    if (adView.getParent() != null)
                        ((ViewGroup)adView.getParent()).removeAllViews();
                    try {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
                        params.gravity = Gravity.CENTER;
                    } catch (Exception e) {}
                    // Fresh centred wrap-content params are used for addView, whatever the view
                    // carried before.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    innerContainer.addView(adView, params);
                }
                applyAdMargins();
            } else {
                adLayout.setVisibility(View.GONE);
                nativeAd.setListener(listener);
            }
        }
    }

    /**
     * Same lookups and button theming as AdTextHolder, as a separate base for the Flurry, Facebook
     * and AdMob content holders.
     */
    public abstract static class AdTextHolderCompat extends AdViewHolder {

        public TextView title;
        public TextView advertiser;
        public TextView body;
        public ImageView logo;

        public AdTextHolderCompat(View itemView, String placement) {
            super(itemView, placement);
            adLayout = itemView.findViewById(R.id.ad_layout);
            title = itemView.findViewById(R.id.ad_title);
            body = itemView.findViewById(R.id.ad_content);
            installButton = itemView.findViewById(R.id.ad_install_btn);
            logo = itemView.findViewById(R.id.ad_logo);
            advertiser = itemView.findViewById(R.id.ad_advertiser);
            applyInstallButtonTheme();
        }
    }

    /**
     * Shows a Flurry ad's headline, summary, secImage and source assets as title, body, logo and
     * advertiser. A missing headline or summary leaves the text from an earlier bind, while a
     * missing image or source hides its view.
     */
    public static class FlurryAdHolder extends AdTextHolderCompat {

        public FlurryAdHolder(View itemView, String placement) {
            super(itemView, placement);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            ForumAdManager oldAd = currentAd;
            // Removes the previous ad's tracking view when a different manager is bound; the same
            // manager keeps it and simply sets it again.
            if (oldAd != null && oldAd != nativeAd && oldAd.flurryAd != null)
                oldAd.flurryAd.removeTrackingView();

            final FlurryAdNative currentFlurryAd = nativeAd.flurryAd;
            if (currentFlurryAd != null && nativeAd.loaded) {
                currentAd = nativeAd;

                FlurryAdNativeAsset headline = currentFlurryAd.getAsset("headline");
                FlurryAdNativeAsset summary = currentFlurryAd.getAsset("summary");
                FlurryAdNativeAsset imageAsset = currentFlurryAd.getAsset("secImage");
                FlurryAdNativeAsset source = currentFlurryAd.getAsset("source");

                // Tracking is attached to the ad_content_layout child of adLayout rather than to
                // the whole row.
                currentFlurryAd.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));

                if (summary != null)
                    body.setText(summary.getValue());
                if (headline != null)
                    title.setText(headline.getValue());
                if (imageAsset != null) {
                    logo.setVisibility(View.VISIBLE);
                    ForumUtils.loadImageSimple(imageAsset.getValue(), logo, 0);
                } else
                    logo.setVisibility(View.GONE);
                if (source != null) {
                    advertiser.setVisibility(View.VISIBLE);
                    advertiser.setText(source.getValue());
                }
                else
                    advertiser.setVisibility(View.GONE);

                applyAdMargins();
            } else {
                adLayout.setVisibility(View.GONE);
                nativeAd.setListener(listener);
            }
        }
    }

    /**
     * Like FlurryAdHolder, but uses the secHqImage asset and shows the callToAction asset on the
     * install button, hiding the button when that asset is missing.
     */
    public static class FlurryHqAdHolder extends AdTextHolder {

        public FlurryHqAdHolder(View itemView, String placement) {
            super(itemView, placement);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            ForumAdManager oldAd = currentAd;
            if (oldAd != null && oldAd != nativeAd && oldAd.flurryAd != null)
                oldAd.flurryAd.removeTrackingView();

            final FlurryAdNative currentFlurryAd = nativeAd.flurryAd;
            if (currentFlurryAd != null && nativeAd.loaded) {
                currentAd = nativeAd;

                FlurryAdNativeAsset headline = currentFlurryAd.getAsset("headline");
                FlurryAdNativeAsset summary = currentFlurryAd.getAsset("summary");
                FlurryAdNativeAsset imageAsset = currentFlurryAd.getAsset("secHqImage");
                FlurryAdNativeAsset callToAction = currentFlurryAd.getAsset("callToAction");
                FlurryAdNativeAsset source = currentFlurryAd.getAsset("source");

                currentFlurryAd.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));

                if (summary != null)
                    body.setText(summary.getValue());
                if (headline != null)
                    title.setText(headline.getValue());
                if (imageAsset != null) {
                    logo.setVisibility(View.VISIBLE);
                    ForumUtils.loadImageSimple(imageAsset.getValue(), logo, 0);
                } else
                    logo.setVisibility(View.GONE);
                if (callToAction != null) {
                    installButton.setVisibility(View.VISIBLE);
                    installButton.setText(callToAction.getValue());
                }
                else
                    installButton.setVisibility(View.GONE);
                if (source != null) {
                    advertiser.setVisibility(View.VISIBLE);
                    advertiser.setText(source.getValue());
                }
                else
                    advertiser.setVisibility(View.GONE);

                applyAdMargins();
            } else {
                adLayout.setVisibility(View.GONE);
                nativeAd.setListener(listener);
            }
        }
    }

    /**
     * Shows a Facebook Audience Network native ad with the logo view and no media view, plus an
     * AdChoices badge.
     */
    public static class FacebookAdHolder extends AdTextHolderCompat {

        public AdChoicesView adChoicesView;
        public ViewGroup adChoiceContainer;

        public ArrayList<View> clickableViews;

        public FacebookAdHolder(View itemView, String placement) {
            super(itemView, placement);

            // Built after super() has looked up these views, so the list holds the same objects
            // the bind fills; a view whose id is absent enters the list as null.
            clickableViews = new ArrayList<>();
            clickableViews.add(title);
            clickableViews.add(body);
            clickableViews.add(installButton);
            clickableViews.add(logo);

            adChoiceContainer = itemView.findViewById(R.id.ad_choice_container);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            ForumAdManager oldAd = currentAd;
            // Unregisters the old ad when a different manager is bound, so the row's views are not
            // left registered to it.
            if (oldAd != null && oldAd != nativeAd && oldAd.facebookAd != null)
                oldAd.facebookAd.unregisterView();

            final com.facebook.ads.NativeAd currentFacebookAd = nativeAd.facebookAd;
            if (currentFacebookAd != null && nativeAd.loaded) {
                currentAd = nativeAd;

                title.setText(currentFacebookAd.getAdvertiserName());
                body.setText(currentFacebookAd.getAdBodyText());
                installButton.setText(currentFacebookAd.getAdCallToAction());
                // The second argument is the media view, null because this layout has none; logo
                // is passed as the icon view.
                currentFacebookAd.registerViewForInteraction(itemView, null, logo, clickableViews);

                if (StringUtils.isEmpty(currentFacebookAd.getAdSocialContext()))
                    advertiser.setVisibility(View.GONE);
                else {
                    advertiser.setVisibility(View.VISIBLE);
                    advertiser.setText(currentFacebookAd.getAdSocialContext());
                }

                // The AdChoices badge is built once per holder, only while its container is empty,
                // and stays in place on later binds.
                if (adChoicesView == null && adChoiceContainer.getChildCount() == 0) {
                    adChoiceContainer.setVisibility(View.VISIBLE);
                    adChoicesView = new AdChoicesView(itemView.getContext(), currentFacebookAd, true);
                    adChoiceContainer.addView(adChoicesView);
                }

                applyAdMargins();
            } else {
                adLayout.setVisibility(View.GONE);
                nativeAd.setListener(listener);
            }
        }
    }

    /**
     * Media variant: registers a MediaView plus title, body and button as clickable views, and
     * shows AdChoices like FacebookAdHolder.
     */
    public static class FacebookMediaAdHolder extends AdTextHolder {

        public MediaView mediaView;
        public AdChoicesView adChoicesView;
        public ViewGroup adChoiceContainer;

        public ArrayList<View> clickableViews;

        public FacebookMediaAdHolder(View itemView, String placement) {
            super(itemView, placement);
            mediaView = itemView.findViewById(R.id.ad_media);
            adChoiceContainer = itemView.findViewById(R.id.ad_choice_container);

            clickableViews = new ArrayList<>();
            clickableViews.add(title);
            clickableViews.add(body);
            clickableViews.add(installButton);
            clickableViews.add(mediaView);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            ForumAdManager oldAd = currentAd;
            if (oldAd != null && oldAd != nativeAd && oldAd.facebookAd != null)
                oldAd.facebookAd.unregisterView();

            final com.facebook.ads.NativeAd currentFacebookAd = nativeAd.facebookAd;
            if (currentFacebookAd != null && nativeAd.loaded) {
                currentAd = nativeAd;

                // Here registration comes before the text is set; mediaView is the media target
                // and gets a transparent background below.
                currentFacebookAd.registerViewForInteraction(itemView, mediaView, clickableViews);

                title.setText(currentFacebookAd.getAdvertiserName());
                body.setText(currentFacebookAd.getAdBodyText());
                installButton.setText(currentFacebookAd.getAdCallToAction());
                mediaView.setBackgroundResource(R.color.transparent);

                if (StringUtils.isEmpty(currentFacebookAd.getAdSocialContext()))
                    advertiser.setVisibility(View.GONE);
                else {
                    advertiser.setVisibility(View.VISIBLE);
                    advertiser.setText(currentFacebookAd.getAdSocialContext());
                }

                if (adChoicesView == null && adChoiceContainer.getChildCount() == 0) {
                    adChoiceContainer.setVisibility(View.VISIBLE);
                    adChoicesView = new AdChoicesView(itemView.getContext(), currentFacebookAd, true);
                    adChoiceContainer.addView(adChoicesView);
                }

                applyAdMargins();
            } else {
                adLayout.setVisibility(View.GONE);
                nativeAd.setListener(listener);
            }
        }

        @Override
        public void recycle() {
            // Drops the media view's drawing cache; the caller decides when a row is recycled.
            if (mediaView != null)
                mediaView.destroyDrawingCache();
        }
    }

    /**
     * Shows an AdMob native content ad: headline and body always, logo and advertiser only when
     * present, registering each shown view with contentAdView so the SDK can attribute clicks to
     * it.
     */
    public static class AdMobContentHolder extends AdTextHolderCompat {
        public NativeContentAdView contentAdView;

        public AdMobContentHolder(View itemView, String placement) {
            super(itemView, placement);
            contentAdView = itemView.findViewById(R.id.ad_native_content_adview);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            final NativeContentAd dfpNativeAd = nativeAd.dfpNativeAd;
            if (dfpNativeAd != null && nativeAd.loaded) {
                currentAd = nativeAd;

                contentAdView.setNativeAd(dfpNativeAd);

                contentAdView.setHeadlineView(title);
                title.setText(dfpNativeAd.getHeadline());
                contentAdView.setBodyView(body);
                body.setText(dfpNativeAd.getBody());
                // A missing logo only hides the view; it is not registered as the logo view in
                // that case.
                if (dfpNativeAd.getLogo() == null)
                    logo.setVisibility(View.GONE);
                else {
                    logo.setVisibility(View.VISIBLE);
                    contentAdView.setLogoView(logo);
                    ForumUtils.loadImageSimple(dfpNativeAd.getLogo().getUri().toString(), logo, 0);
                }
                if (StringUtils.isEmptySequence(dfpNativeAd.getAdvertiser()))
                    advertiser.setVisibility(View.GONE);
                else {
                    advertiser.setVisibility(View.VISIBLE);
                    contentAdView.setAdvertiserView(advertiser);
                    advertiser.setText(dfpNativeAd.getAdvertiser());
                }

                applyAdMargins();
            } else {
                adLayout.setVisibility(View.GONE);
                nativeAd.setListener(listener);
            }
        }
    }

    /**
     * AdMob content variant that also shows the call to action on the install button and puts the
     * first of the ad's images in the logo view, registered as the image view.
     */
    public static class AdMobContentImageHolder extends AdTextHolder {
        public NativeContentAdView contentAdView;

        public AdMobContentImageHolder(View itemView, String placement) {
            super(itemView, placement);
            contentAdView = itemView.findViewById(R.id.ad_native_content_adview);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            final NativeContentAd dfpNativeAd = nativeAd.dfpNativeAd;
            if (dfpNativeAd != null && nativeAd.loaded) {
                currentAd = nativeAd;

                contentAdView.setNativeAd(dfpNativeAd);

                contentAdView.setHeadlineView(title);
                title.setText(dfpNativeAd.getHeadline());
                contentAdView.setBodyView(body);
                body.setText(dfpNativeAd.getBody());
                if (StringUtils.isEmptySequence(dfpNativeAd.getCallToAction()))
                    installButton.setVisibility(View.GONE);
                else {
                    installButton.setVisibility(View.VISIBLE);
                    contentAdView.setCallToActionView(installButton);
                    installButton.setText(dfpNativeAd.getCallToAction());
                }
                // Only the first image is shown; an empty list hides the view.
                if (ForumUtils.isCollectionEmpty(dfpNativeAd.getImages()))
                    logo.setVisibility(View.GONE);
                else {
                    logo.setVisibility(View.VISIBLE);
                    contentAdView.setImageView(logo);
                    ForumUtils.loadImageSimple(dfpNativeAd.getImages().get(0).getUri().toString(), logo, 0);
                }
                if (StringUtils.isEmptySequence(dfpNativeAd.getAdvertiser()))
                    advertiser.setVisibility(View.GONE);
                else {
                    advertiser.setVisibility(View.VISIBLE);
                    contentAdView.setAdvertiserView(advertiser);
                    advertiser.setText(dfpNativeAd.getAdvertiser());
                }

                applyAdMargins();
            } else {
                adLayout.setVisibility(View.GONE);
                nativeAd.setListener(listener);
            }
        }
    }

    /**
     * Row that shows nothing: it records the manager whatever its state, applyAdMargins returns
     * early for it through the instanceof check, and it registers the listener only while the ad
     * is not loaded.
     */
    public static class EmptyAdHolder extends AdViewHolder {

        public EmptyAdHolder(View itemView, String placement) {
            super(itemView, placement);
        }

        @Override
        public void bind(ForumAdManager nativeAd, ForumAdManager.AdListener listener) {
            currentAd = nativeAd;
            if (!nativeAd.loaded)
                nativeAd.setListener(listener);
        }
    }
}
