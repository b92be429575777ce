/*
 * Probes a media URL on a new background thread and reports the outcome on the main thread. load
 * counts an HTTP response below 400 whose body yields at least one byte as loaded, and treats
 * every exception as a failure. The result is posted through a main-looper Handler to whichever
 * listener is set at that moment.
 */
package app.ads.sdk.display2.media;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks, off the main thread, that a video's media file can be fetched, and tells the listener
 * on the main thread whether it loaded.
 */
public class VideoPlayer2 {
    public interface OnVideoEventListener {
        void onFailed();

        void onLoaded();
    }

    public final String mediaUrl;
    public OnVideoEventListener listener;

    public VideoPlayer2(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void load() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loaded = false;
                HttpURLConnection connection = null;
                try {
                    // A non-HTTP URL, such as file:, fails this cast, and the exception is caught
                    // as a failure.
                    connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
                    // Connect and read each time out after 10 seconds, so a stalled server ends in
                    // onFailed instead of hanging the thread.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() < 400) {
                        InputStream in = connection.getInputStream();
                        // Reading one byte proves a body exists; an empty 200 response counts as
                        // failed.
                        loaded = in.read() != -1;
                        in.close();
                    }
                } catch (Exception e) {
                    loaded = false;
                } finally {
                    if (connection != null) connection.disconnect();
                }
                final boolean ok = loaded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener is read when the post runs, so one set after load still hears
                        // the result, and a null listener drops it.
                        if (listener == null) return;
                        if (ok) listener.onLoaded();
                        else listener.onFailed();
                    }
                });
            }
        }).start();
    }
}
