/*
 * On click, unmutes the player, records an "unmute" interaction, then refreshes the sound control
 * to match.
 */
package app.ads.ui;

import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

public class UnmuteClickListener implements View.OnClickListener {
    public final VideoPlayer player;

    public UnmuteClickListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        player.setMuted(false);
        player.trackInteraction("unmute");
        player.updateSoundControl();
    }
}
