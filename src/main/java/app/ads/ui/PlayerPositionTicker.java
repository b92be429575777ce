package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class PlayerPositionTicker extends VideoPlayer.h {
    public final VideoPlayer player;

    public PlayerPositionTicker(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void a(int position) {
        // Position in milliseconds is stored only while player.d() holds.
        if (player.d()) {
            player.H = position;
        }
    }

    @Override
    public void a() { }
}
