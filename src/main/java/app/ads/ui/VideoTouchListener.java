/*
 * When a finger lifts, records a "click" interaction and calls onClick on each click listener.
 * Every listener must be a BaseVideoAd.VideoClickListener, or the cast throws.
 */
package app.ads.ui;

import android.view.MotionEvent;
import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

import app.ad.html.BaseVideoAd;

public class VideoTouchListener implements View.OnTouchListener {

    public final VideoPlayer player;

    public VideoTouchListener(final VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            player.trackInteraction("click");
            for (VideoPlayer.ClickListener listener : player.clickListeners) {
                ((BaseVideoAd.VideoClickListener) listener).onClick();
            }
        }
        // Returning true consumes every touch event, including down and move, so the view's own
        // touch handling does not run.
        return true;
    }

}
