/*
 * Places a feed ad's player view into a list row and ties it to the RecyclerView. attach looks up
 * the current ad for adId, renders it if needed, sizes and reparents its view, and swaps the row's
 * scroll listener. When scroll lock is enabled, it also marks the attacher started and registers a
 * ViewabilityListener, which later sets done. reveal is the closing step used both by the
 * countdown and by the path for ads with no duration.
 */
package app.ads.feed;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import ads.click.LoginSession;
import ads.click.LoginSession;
import app.ads.display2.AdBase;
import app.ad.html.AdViewHost;
import app.ads.listener.InterScrollListener;

public class FeedVideoAttacher {

    public Context context;
    public LoginSession adData;
    public AdViewHost player;
    public View playerView;

    public String adId;
    public Integer position;
    public boolean done;

    public CountDownTimer timer;
    public boolean started;

    private InterScrollListener scrollListener;

    public FeedVideoAttacher(Context context, LoginSession adData, String adId, int position) {
        this.context = context;
        this.adId = adId;
        this.adData = adData;
        this.position = position;
        this.done = false;
    }

    public void attach(ViewGroup playerContainer, ViewGroup listView) {
        // Once a ViewabilityListener has run its locked sequence, done is true and any later
        // attach, such as when the row is bound again, does nothing.
        if(done) return;

        try {
            player = (AdViewHost) adData.findRequestById(adId).provider.currentAd;
        } catch (DioSdkException e) {
            e.getLocalizedMessage();
        }

        // If the lookup throws, player keeps whatever value it had before; null here means no ad
        // is available.
        if (player == null) {
            return;
        }

        // Getting the player view
        try {
            if (!player.isRendered())
                player.render(context);
            playerView = player.getView();
        } catch (AdViewException e) {
            Log.e(FeedVideoAttacher.class.getSimpleName(), "Player is not defined");
        } catch (DioSdkInternalException e) {
            e.printStackTrace();
        }

        // playerView is a field, so if getView throws it keeps a value from an earlier attach.
        if(playerView == null) return;

        // Player width comes from the controller, height matches the list view
        int pwidth = Controller.getInstance().getDeviceDescriptor().getScreenWidth();
        int pheight = listView.getHeight();
        RelativeLayout.LayoutParams pparams = new RelativeLayout.LayoutParams(pwidth, pheight);
        playerView.setLayoutParams(pparams);

        // Clear view from parent if exists
        ViewGroup playerParent = (ViewGroup) playerView.getParent();
        // A View can have only one parent, and addView throws if it is still attached elsewhere,
        // for example in a recycled row.
        if (playerParent != null)
            playerParent.removeView(playerView);

        // Place player to the container view
        if (playerContainer.getChildCount() > 0) {
            playerContainer.removeAllViews();
        }
        playerContainer.addView(playerView, 0);

        // Removing the previous listener before adding a new one keeps each attacher to one scroll
        // listener across repeated attaches; listView must be a RecyclerView.
        if (scrollListener != null)
            ((RecyclerView) listView).removeOnScrollListener(scrollListener);
        scrollListener = new InterScrollListener(position, player);
        ((RecyclerView) listView).addOnScrollListener(scrollListener);

        // Without scroll lock, no viewability tracking is set up and started is left unchanged.
        if (!player.isScrollLockEnabled()) {
            return;
        }

        // ViewabilityListener acts only while started is true and resets it afterwards.
        started = true;

        // Listen recyclerView for ad visibility
        ViewabilityMeasurer measurer = player.getViewabilityMeasurer();

        ViewabilityMeasurer.MeasurementListener vListener = new ViewabilityListener(this, (RecyclerView) listView, listView);
        measurer.addListener(vListener);
    }

    // Shows the controls view and moves the container view up
    public static void reveal(FeedVideoAttacher attacher) {
        AdViewHost player = attacher.player;
        View v = player.getControlsView();
        v.setVisibility(View.VISIBLE);
        // translationYBy is relative to the current offset, so each call moves the container a
        // further 40dp up.
        player.getContainerView().animate().translationYBy(-AdBase.dpToPx(40)).start();
        player.setScrollLocked(false);
        player.setCloseLocked(false);
    }
}
