/*
 * When run, sets the held view to GONE, so the view is hidden and takes no layout space.
 */
package app.ads.ui;

import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

public class HideViewRunnable implements Runnable {
    public final VideoPlayer.ViewHolder viewHolder;

    public HideViewRunnable(VideoPlayer.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        viewHolder.view.setVisibility(View.GONE);
    }
}
