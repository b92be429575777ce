package app.ads.ui;

import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

public class ShowViewRunnable implements Runnable {
    public final VideoPlayer.l_2 viewHolder;

    public ShowViewRunnable(VideoPlayer.l_2 viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        // Restores the view to layout and makes it visible.
        viewHolder.b.setVisibility(View.VISIBLE);
    }
}
