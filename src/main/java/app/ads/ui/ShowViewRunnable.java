/*
 * When run, sets the held view to VISIBLE, so the view can be shown later by posting this
 * runnable.
 */
package app.ads.ui;

import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

public class ShowViewRunnable implements Runnable {
    public final VideoPlayer.ViewHolder viewHolder;

    public ShowViewRunnable(VideoPlayer.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        viewHolder.view.setVisibility(View.VISIBLE);
    }
}
