package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class DurationLabelTicker extends VideoPlayer.h {

    public final VideoPlayer player;

    public DurationLabelTicker(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void a() {
        player.l.setText("");
    }

    @Override
    public void a(int second) {
        // Example: A 30 at second 12 shows 18 seconds left.
        int left = (int) (player.A - second);
        player.l.setText(new StringBuilder("Video will end in ").append(Integer.toString(left)).append(" seconds").toString());
    }
}
