package app.ads.ui;

import android.media.MediaPlayer;

import com.calsavex.ads.ads.components.VideoPlayer;
import com.iab.omid.library.displayio.adsession.media.MediaEvents;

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
                MediaEvents adObj = player.mediaEvents;
                // The bufferStart event is sent only when player.mediaEvents is set.
                if (adObj != null) {
                    adObj.bufferStart();
                }

                player.stopProgress();
                player.showLoader();

                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                MediaEvents adObjEnd = player.mediaEvents;
                // The bufferFinish event is sent only when player.mediaEvents is set.
                if (adObjEnd != null) {
                    adObjEnd.bufferFinish();
                }

                // The buffering timer is cancelled and cleared only when a buffering timeout is set.
                if (player.bufferingTimeoutMs > 0) {
                    if (player.bufferingTimer != null) {
                        player.bufferingTimer.cancel();
                        player.bufferingTimer = null;
                    }
                }

                player.hideLoader();

                return true;
        }
        return false;
    }
}
