/*
 * On click, reports a "skip" event and then calls onSkip on every registered skip listener, in
 * list order.
 */
package app.ads.ui;

import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

public class SkipClickListener implements View.OnClickListener {

    public final VideoPlayer player;

    public SkipClickListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        player.trackEvent("skip");
        for (VideoPlayer.SkipListener listener : player.skipListeners) {
            listener.onSkip();
        }

    }
}
