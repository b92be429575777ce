package app.ads.ui;

import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

public class HideViewRunnable implements Runnable {
    public final VideoPlayer.l_2 viewHolder;

    public HideViewRunnable(VideoPlayer.l_2 viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        // GONE removes the view from layout, not just from sight.
        viewHolder.b.setVisibility(View.GONE);
    }
}
