package app.ads.ui;

import android.media.MediaPlayer;

import com.calsavex.ads.ads.components.VideoPlayer;

public class BufferingInfoListener implements MediaPlayer.OnInfoListener {
    public final VideoPlayer player;

    public BufferingInfoListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the buffering codes as handled; any other code returns false and is
        // left to the platform.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                d.p.a.a.a.d.h.b adObj = player.c;
                // The bufferStart event is sent only when player.c is set.
                if (adObj != null) {
                    i.d0.u_2.b(adObj.a_4);
                    adObj.a_4.e.a("bufferStart");
                }

                player.g();
                player.i();

                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                d.p.a.a.a.d.h.b adObjEnd = player.c;
                // The bufferFinish event is sent only when player.c is set.
                if (adObjEnd != null) {
                    i.d0.u_2.b(adObjEnd.a_4);
                    adObjEnd.a_4.e.a("bufferFinish");
                }

                // The z timer is cancelled and cleared only when x is positive.
                if (player.x > 0) {
                    if (player.z != null) {
                        player.z.cancel();
                        player.z = null;
                    }
                }

                player.c();

                return true;
        }
        return false;
    }
}
