/*
 * On click, mutes the player, records a "mute" interaction, then refreshes the sound control so it
 * reflects the new muted state.
 */
package app.ads.ui;

import android.view.View;

import com.calsavex.ads.ads.components.VideoPlayer;

public class MuteClickListener implements View.OnClickListener {

    public final VideoPlayer player;

    public MuteClickListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        player.setMuted(true);
        player.trackInteraction("mute");
        player.updateSoundControl();
    }

}
