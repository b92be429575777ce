/*
 * Turns a Flurry native ad into a Google Mobile Ads NativeAdMapper. It picks the app-install
 * mapper or the content mapper by whether an appCategory asset exists. createMapper copies the
 * text assets and wraps the image assets, either as images that load through a ContentResolver or
 * as URL-only images, as NativeAdOptions asks. It rejects any ad whose first large image cannot be
 * used. addIconToView and removeIconFromView put an icon ImageView into, and take it out of, the
 * FrameLayout that is the ad view's last child; the icon is sized to iconSize and placed in the
 * AdChoices corner.
 */
package com.google.ads.mediation.flurry.impl;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAdMapper;

import app.mediation.adapters.flurry.formats.mappers.FlurryAppInstallAdMapper;
import app.mediation.adapters.flurry.formats.mappers.FlurryContentAdMapper;
import app.mediation.adapters.flurry.formats.mappers.FlurryUrlImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class FlurryNativeAdConverter {
    /**
     * Turns 20 density-independent pixels into physical pixels using the system display density,
     * read once when the class loads. At density 2.0 this gives 40; the int cast drops fractions,
     * so 2.625 gives 52 rather than 52.5.
     */
    public static final int iconSize = (int) (20 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Uses the same test as createMapper: any appCategory asset, whatever its value, marks an
     * app-install ad.
     */
    public static boolean isAppInstallAd(FlurryAdNative flurryAdNative) {
        FlurryAdNativeAsset appCategoryAsset = flurryAdNative.getAsset("appCategory");
        return (appCategoryAsset != null);
    }

    /**
     * Both branches fill a mapper from named assets and skip any that are missing, then share the
     * extras and override steps at the end. It throws IllegalStateException when the first large
     * image is absent or, in loading mode, fails to decode, so callers must catch it. Decoding for
     * that check runs on the calling thread.
     */
    public static NativeAdMapper createMapper(FlurryAdNative flurryAdNative, ContentResolver contentResolver,
                                              NativeAdOptions nativeAdOptions) {
        NativeAdMapper nativeAdMapper;

        FlurryAdNativeAsset appCategoryAsset = flurryAdNative.getAsset("appCategory");
        if (appCategoryAsset != null) {
            FlurryAdNativeAsset headlineAsset, ctaAsset, iconAsset, image480Asset, image800Asset, image640Asset,
                    summaryAsset, appRatingAsset;
            // Images are fetched as drawables unless the options ask for URLs only; null options
            // count as loading mode.
            boolean loadImages = nativeAdOptions == null || !nativeAdOptions.shouldReturnUrlsForImageAssets();
            headlineAsset = flurryAdNative.getAsset("headline");
            ctaAsset = flurryAdNative.getAsset("callToAction");
            iconAsset = flurryAdNative.getAsset("secImage");
            image480Asset = flurryAdNative.getAsset("secHqImage");
            image640Asset = flurryAdNative.getAsset("secOrigImg");
            // The branding-logo asset goes to the mapper constructor, not into the image list.
            image800Asset = flurryAdNative.getAsset("secHqBrandingLogo");

            FlurryAppInstallAdMapper flurryAppInstallAdMapper = new FlurryAppInstallAdMapper(flurryAdNative, image800Asset, nativeAdOptions);
            nativeAdMapper = flurryAppInstallAdMapper;

            if (headlineAsset != null) {
                flurryAppInstallAdMapper.setHeadline(headlineAsset.getValue());
            }
            if (ctaAsset != null) {
                flurryAppInstallAdMapper.setCallToAction(ctaAsset.getValue());
            }

            // For app-install ads, secImage becomes the icon; in URL-only mode it is wrapped
            // without any fetch.
            if (iconAsset != null) {
                if (loadImages) {
                    flurryAppInstallAdMapper.setIcon(createImage(iconAsset, contentResolver));
                } else {
                    flurryAppInstallAdMapper.setIcon(new FlurryUrlImage(iconAsset));
                }
            }

            // Holds at most two images, secHqImage first and then secOrigImg, so when both exist
            // secHqImage is the one hasValidImages checks.
            ArrayList<NativeAd.Image> images = new ArrayList<>(2);
            if (image480Asset != null) {
                if (loadImages) {
                    images.add(createImage(image480Asset, contentResolver));
                } else {
                    images.add(new FlurryUrlImage(image480Asset));
                }
            }
            if (image640Asset != null) {
                if (loadImages) {
                    images.add(createImage(image640Asset, contentResolver));
                } else {
                    images.add(new FlurryUrlImage(image640Asset));
                }
            }

            // Only the first image is checked, and any image after it is set without a check. In
            // loading mode its drawable is decoded here just to validate it, and getDrawable
            // decodes it again each time it is called later.
            if (hasValidImages(images, loadImages)) {
                flurryAppInstallAdMapper.setImages(images);
            } else {
                // Throwing abandons the whole ad, including the headline and call to action
                // already set on this mapper.
                throw new IllegalStateException("Flurry image assets could not be loaded");
            }

            summaryAsset = flurryAdNative.getAsset("summary");
            appRatingAsset = flurryAdNative.getAsset("appRating");
            if (summaryAsset != null) {
                flurryAppInstallAdMapper.setBody(summaryAsset.getValue());
            }

            if (appRatingAsset != null) {
                // Expects "current/max". For example "4/5" gives 4 / 5 × 5 = 4.0 stars and "7/10"
                // gives 3.5. A value with no single slash, or with parts that are not integers,
                // leaves starRating null, so no rating is set.
                Double starRating = null;
                String appRatingString = appRatingAsset.getValue();
                if (appRatingString != null) {
                    String[] appRatingLabels = appRatingString.split("/");
                    if (appRatingLabels.length == 2) {
                        try {
                            int currentRating = Integer.valueOf(appRatingLabels[0]);
                            int maxRating = Integer.valueOf(appRatingLabels[1]);
                            // The float casts avoid integer division; without them "3/4" would
                            // give 0 before scaling.
                            starRating = (((float) currentRating / (float) maxRating) * 5.0);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                if (starRating != null) {
                    flurryAppInstallAdMapper.setStarRating(starRating);
                }
            }
        } else {
            // Content ads use the same image rules, but secImage becomes the logo instead of the
            // icon and "source" becomes the advertiser name.
            FlurryAdNativeAsset headlineAsset, ctaAsset, image480Asset, image800Asset, image640Asset,
                    summaryAsset, logoAsset;
            boolean loadImages = nativeAdOptions == null || !nativeAdOptions.shouldReturnUrlsForImageAssets();

            headlineAsset = flurryAdNative.getAsset("headline");
            summaryAsset = flurryAdNative.getAsset("summary");
            image480Asset = flurryAdNative.getAsset("secHqImage");
            image640Asset = flurryAdNative.getAsset("secOrigImg");
            image800Asset = flurryAdNative.getAsset("secHqBrandingLogo");
            FlurryContentAdMapper flurryContentAdMapper = new FlurryContentAdMapper(flurryAdNative, image800Asset, nativeAdOptions);

            if (headlineAsset != null) {
                flurryContentAdMapper.setHeadline(headlineAsset.getValue());
            }

            if (summaryAsset != null) {
                flurryContentAdMapper.setBody(summaryAsset.getValue());
            }

            ArrayList<NativeAd.Image> images = new ArrayList<>(2);
            if (image480Asset != null) {
                if (loadImages) {
                    images.add(createImage(image480Asset, contentResolver));
                } else {
                    images.add(new FlurryUrlImage(image480Asset));
                }
            }
            if (image640Asset != null) {
                if (loadImages) {
                    images.add(createImage(image640Asset, contentResolver));
                } else {
                    images.add(new FlurryUrlImage(image640Asset));
                }
            }
            if (hasValidImages(images, loadImages)) {
                flurryContentAdMapper.setImages(images);
            } else {
                throw new IllegalStateException("Flurry image assets could not be loaded");
            }

            // These assets are read only after the image check, so an ad that fails it never gets
            // here.
            FlurryAdNativeAsset publisherNameAsset = flurryAdNative.getAsset("source");
            ctaAsset = flurryAdNative.getAsset("callToAction");
            logoAsset = flurryAdNative.getAsset("secImage");
            if (publisherNameAsset != null) {
                flurryContentAdMapper.setAdvertiser(publisherNameAsset.getValue());
            }
            if (ctaAsset != null) {
                flurryContentAdMapper.setCallToAction(ctaAsset.getValue());
            }
            if (logoAsset != null) {
                if (loadImages) {
                    flurryContentAdMapper.setLogo(createImage(logoAsset, contentResolver));
                } else {
                    flurryContentAdMapper.setLogo(new FlurryUrlImage(logoAsset));
                }
            }

            nativeAdMapper = flurryContentAdMapper;
        }

        // appCategory is read again so both branches share this step. Only app-install ads get an
        // "appcategory" extra; content ads get an empty bundle.
        appCategoryAsset = flurryAdNative.getAsset("appCategory");
        Bundle extras = new Bundle(2);
        if (appCategoryAsset != null) {
            extras.putString("appcategory", appCategoryAsset.getValue());
        }
        nativeAdMapper.setExtras(extras);
        // Tells the Google SDK that the mapper handles clicks and impression recording itself.
        nativeAdMapper.setOverrideClickHandling(true);
        nativeAdMapper.setOverrideImpressionRecording(true);

        return nativeAdMapper;
    }

    /**
     * Opens the string through the ContentResolver, which serves content, file and
     * android.resource URIs. A missing file gives null, and so does a stream that
     * Drawable.createFromStream cannot decode. The stream is closed in the finally block whenever
     * it was opened.
     */
    public static Drawable loadDrawable(String url, ContentResolver contentResolver) {
        Drawable drawable = null;
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(Uri.parse(url));
            // The second argument only names the source of the drawable.
            drawable = Drawable.createFromStream(inputStream,
                    Uri.parse(url).toString());
        } catch (FileNotFoundException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return drawable;
    }

    /**
     * Returns null when the asset has no value or no resolver is given. Otherwise the image loads
     * lazily: every getDrawable call reopens and decodes the URI with no caching, and the scale is
     * always 1.0.
     */
    public static NativeAd.Image createImage(final FlurryAdNativeAsset asset, final ContentResolver contentResolver) {
        return (asset.getValue() != null && contentResolver != null) ? new NativeAd.Image() {
            @Override
            public final Drawable getDrawable() {
                return loadDrawable(asset.getValue(), contentResolver);
            }

            @Override
            public final Uri getUri() {
                return Uri.parse(asset.getValue());
            }

            @Override
            public final double getScale() {
                return 1.0;
            }
        } : null;
    }

    public static boolean hasValidImages(List<NativeAd.Image> images, boolean loadImages) {
        // The list must be non-empty and its first image must report a URI. In loading mode that
        // image must also decode; in URL-only mode the URI alone is enough.
        return !images.isEmpty() && images.get(0).getUri() != null && (!loadImages || images.get(0).getDrawable() != null);
    }

    /**
     * Looks for a FrameLayout as the view's last child. A view that is not a group, an empty group
     * (getChildAt(-1) gives null) or a different last child leaves everything unchanged. The icon
     * must not already have a parent, because addView rejects such a child.
     */
    public static void addIconToView(View view, ImageView icon, FlurryAdNativeAsset iconAsset, NativeAdOptions nativeAdOptions) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            View innerContainer = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            if (innerContainer instanceof FrameLayout) {
                // A null asset still adds the icon view, just with nothing loaded into it.
                if (iconAsset != null) {
                    iconAsset.loadAssetIntoView(icon);
                }
                ((ViewGroup) innerContainer).addView(icon);
                // The params are read after addView, because adding the icon to the FrameLayout
                // gives it layout params.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
                params.height = params.width = iconSize;
                if (nativeAdOptions != null) {
                    // Maps the AdChoices corner to gravity. Top-right is used for that constant,
                    // for any unknown value and when no options are given.
                    switch (nativeAdOptions.getAdChoicesPlacement()) {
                        case NativeAdOptions.ADCHOICES_BOTTOM_LEFT:
                            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            break;
                        case NativeAdOptions.ADCHOICES_BOTTOM_RIGHT:
                            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            break;
                        case NativeAdOptions.ADCHOICES_TOP_LEFT:
                            params.gravity = Gravity.TOP | Gravity.LEFT;
                            break;
                        case NativeAdOptions.ADCHOICES_TOP_RIGHT:
                        default:
                            params.gravity = Gravity.TOP | Gravity.RIGHT;
                            break;
                    }
                } else {
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                }
                // Asks the outer group for a new layout so the size and gravity take effect.
                viewGroup.requestLayout();
            }
        }
    }

    /**
     * Looks in the same last-child FrameLayout that addIconToView uses. It does nothing when that
     * structure is absent or icon is null, and removeView ignores a view that is not a child.
     */
    public static void removeIconFromView(View view, ImageView icon) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            View innerContainer = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            if (innerContainer instanceof FrameLayout) {
                if (icon != null) {
                    ((FrameLayout) innerContainer).removeView(icon);
                }
            }
        }
    }
}
