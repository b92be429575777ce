/*
 * Describes an interscroller ad to the list that hosts it. Implementors supply the view, bars,
 * flags and attach, and the defaults derive the rest: rendered follows getActive, scroll lock and
 * duration follow the hold period, and parallax follows isRevealed. The content, container,
 * controls and overlay views fall back to getView and the top bar. render flags a pending show on
 * ads that also implement MraidBridge.MraidListener, then attaches.
 */
package app.ad.html;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import app.ads.ui.MraidBridge;

/**
 * An interscroller ad placed in a list row: its view, bars and viewability, and how the list
 * scrolls around it. The feed-side members default to the interscroller's own state.
 */
public interface AdViewHost {
    View getView() throws AdViewException;

    ViewabilityMeasurer getViewabilityMeasurer();

    TextView getTitleText();

    RelativeLayout getTopBar();

    RelativeLayout getBottomBar();

    ProgressBar getProgressBar();

    void setSticky(boolean sticky);

    boolean isSticky();

    void setShown(boolean shown);

    boolean isShown();

    boolean isRevealed();

    int getHoldPeriod();

    boolean getActive();

    void attach(Context context) throws DioSdkInternalException;

    /** Rendered once attached to a screen. */
    default boolean isRendered() {
        return getActive();
    }

    /** Lays an HTML ad out to be shown (as a show the page asks for does), then attaches it. */
    default void render(Context context) throws DioSdkInternalException {
        // The pending-show mark is set before attach runs; other ads go straight to attach.
        if (this instanceof MraidBridge.MraidListener) {
            ((MraidBridge.MraidListener) this).markShowPending();
        }
        attach(context);
    }

    /** Seconds the list holds at the ad: its hold period. */
    default int getDuration() {
        return getHoldPeriod();
    }

    /** The list holds at the ad while it has a hold period. */
    default boolean isScrollLockEnabled() {
        // Example: a hold period of 3 locks scrolling, with getDuration giving 3 seconds; 0 or a
        // negative value leaves scrolling free.
        return getHoldPeriod() > 0;
    }

    /**
     * This lock setter and setCloseLocked do nothing by default, so a list calling them has no
     * effect unless the ad overrides them.
     */
    default void setScrollLocked(boolean locked) {
    }

    default void setCloseLocked(boolean locked) {
    }

    /** A revealed interscroller scrolls its content against the row (parallax). */
    default boolean isParallaxEnabled() {
        return isRevealed();
    }

    /**
     * A failing getView yields null here instead of an exception, so callers of this method and of
     * getContainerView must handle null.
     */
    default View getContentView() {
        try {
            return getView();
        } catch (AdViewException e) {
            return null;
        }
    }

    default View getContainerView() {
        return getContentView();
    }

    default View getControlsView() {
        return getTopBar();
    }

    /**
     * By default controls and overlay return the same top bar.
     */
    default View getOverlayView() {
        return getTopBar();
    }

    /** A sticky ad keeps its overlay in place. */
    default boolean isOverlayFixed() {
        return isSticky();
    }
}
