/*
 * Scroll listener that keeps an interscroller ad pinned while its list item moves: on each scroll
 * it finds the item at the stored adapter position and shifts the ad's views against the item's
 * top offset.
 */
package app.ads.listener;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ad.html.AdViewHost;
import app.ad.html.HtmlAd;

public final class InterScrollListener extends RecyclerView.OnScrollListener {
    public AdViewHost ad;
    public int position;

    public InterScrollListener(int position, AdViewHost ad) {
        super();
        this.ad = ad;
        this.position = position;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RelativeLayout adLayout = null;

        try {
            adLayout = (RelativeLayout) recyclerView.getLayoutManager().findViewByPosition(position);
        } catch (Exception e) {
            Log.e("InterScrollListener", "Failed to get AD view.");
            e.printStackTrace();
        }

        // The frame is skipped when the item is not laid out, is empty or is hidden; a failed
        // lookup or cast leaves adLayout null.
        if (adLayout != null && adLayout.getChildAt(0) != null && adLayout.getVisibility() == View.VISIBLE) {
            int top = adLayout.getTop();
            if (ad.isParallaxEnabled()) {
                int topPos = 0;
                // With parallax, top 200 gives child -200, content +200 and overlay 0, while top
                // -120 gives child +120, content 0 and overlay -120.
                adLayout.getChildAt(0).setTranslationY(-top);
                ad.getContentView().setTranslationY(Math.max(top, topPos));
                if (!ad.isOverlayFixed()) {
                    ad.getOverlayView().setY(Math.min(top, topPos));
                }

                // HTML ads get their innermost view invalidated so it redraws at the new offset;
                // any failure is only printed.
                if (ad instanceof HtmlAd) {
                    try {
                        ((ViewGroup) ((ViewGroup) adLayout.getChildAt(0)).getChildAt(0)).getChildAt(0).invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without parallax only the content moves, by how far the item has scrolled above
                // the top: top -120 gives 120, top 80 gives 0.
                ad.getContentView().setTranslationY(Math.max(-top, 0));
            }

        }
    }
}
