/*
 * An HTML ad built from the "endCard" object in the ad parameters. The constructor gathers
 * impression URLs and copies the markup and click URL back into adParams as "markup" and
 * "clickTracking". applyLayout sets the AdLayout settings: no rotation and a 5 s close delay. It
 * also sets the close, complete and ready listeners and the content styling. When the layout
 * reports completion, a measurement session opens, each impression URL is pinged once, and the
 * session is finished.
 */
package app.ads.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.ErrorLevel;

import app.ads.display2.HtmlAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndCardAd extends HtmlAd {
    public String markup;
    public String clickUrl;
    public List<String> impressions;

    public EndCardAd(String sid, JSONObject adParams, JSONObject cfgParams) {
        super(sid, adParams, cfgParams);
        impressions = new ArrayList<>();

        try {
            // getJSONObject throws when "endCard" is missing, which skips the rest of this block
            // and leaves markup and clickUrl null.
            JSONObject ec = adParams.getJSONObject("endCard");
            sessionId = sid;
            markup = ec.optString("markup", "");
            clickUrl = ec.optString("clickUrl", "");
            int width = ec.optInt("w", 0);
            int height = ec.optInt("h", 0);

            // A missing "impressions" array throws after markup and clickUrl are set, so they keep
            // their values and the list stays empty.
            JSONArray imps = ec.getJSONArray("impressions");

            for (int i = 0; i < imps.length(); i++) {
                String impUrl = imps.getString(i);
                impressions.add(impUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception is only logged with a tag and no detail.
            Log.e("END_CARD","EndCard Initialize Error    ");
        }

        try {
            // These puts run after super() has returned. If markup or clickUrl is still null,
            // org.json's put removes the key instead of storing a value.
            adParams.put("markup", markup);
            adParams.put("clickTracking", clickUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImpressionTracked() {

        // Every collected URL is pinged, and an empty list logs a warning instead.
        if(this.impressions.size() >0){
            for (String img: this.impressions) {
                sendPing(img);
            }
        }else {
            Controller.getInstance().logError("No impression beacon for endCard found", ErrorLevel.ErrorLevelWarning);

        }
    }

    @Override
    public void trackImpression() {
        // The flag limits this to one impression per ad, and the time is recorded before any ping
        // is sent.
        if (!impressed) {
            impressionTime = System.currentTimeMillis();
            impressed = true;
            onImpressionTracked();
            // Finishes the session that completeListener created just before calling
            // trackImpression.
            SdkConfig.getInstance().finishSession(adSession);
        }
    }

    @Override
    public void applyLayout() {
        adLayout.boolSettings.put("closeButton", true);
        // AdLayout reads "rotate" false to show the container without animation. It turns 5000
        // into a 5 second close countdown.
        adLayout.boolSettings.put("rotate", false);
        adLayout.boolSettings.put("mraidAd", true);
        adLayout.intSettings.put("paddingY", 0);
        adLayout.intSettings.put("paddingX", 0);
        adLayout.intSettings.put("closeButtonDelay", 5000);
        // Five dp converted to pixels, used as equal padding on all sides below.
        int adPadding = dpToPx(5);

        adLayout.container.setBackgroundColor(Color.BLACK);


        adLayout.closeListener = new AdLayout.OnCloseListener() {
            @Override
            public void onClose() {
                setViewable(false);
                setState("hidden");
                close();
            }
        };

        adLayout.completeListener = new AdLayout.OnCompleteListener() {
            @Override
            public void onComplete() {
                // closeControl must be set by the time the layout completes, because its close
                // container is passed to the session.
                adSession = SdkConfig.getInstance().createSession(webView, new View[]{adLayout.closeControl.closeContainer});

                trackImpression();
            }
        };

        adLayout.readyListener = new AdLayout.OnReadyListener() {
            @Override
            public void onReady() {
                // Runs once the close "X" is ready, after the 5 s countdown. Until then canClose
                // stays unchanged and this back-key handler is not installed.
                if (activity == null) {
                    return;
                }

                activity.canClose = true;

                if (webView != null) {
                    webView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            // Only back-key down events are consumed and close the ad. Key-up
                            // events and every other key return false.
                            if(event.getAction() == KeyEvent.ACTION_DOWN)
                            {
                                switch(keyCode)
                                {
                                    case KeyEvent.KEYCODE_BACK:
                                        setViewable(false);
                                        setState("hidden");
                                        close();
                                        return true;
                                }
                            }
                            return false;
                        }
                    });
                }

            }
        };

        View endCardLayout = adLayout.contentView;
        if (endCardLayout != null) {
            endCardLayout.setPadding(
                    adPadding,
                    adPadding,
                    adPadding,
                    adPadding
            );

            // setColor after construction replaces the grey gradient with solid white. The result
            // is a white rounded rectangle with a 15 px radius and a 3 px black border.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[] {Color.parseColor("#AAAAAA"),Color.parseColor("#DDDDDD")});
            gd.setCornerRadius(15f);
            gd.setStroke(3, Color.parseColor("#000000"));
            gd.setColor(Color.WHITE);

            endCardLayout.setBackground(gd);
        }
    }

    @Override
    public void fireEvent(String message) {
        // "adLoad" events are swallowed here, and all other events go to the parent class.
        if(!message.equals("adLoad")){
            super.fireEvent(message);
        }
    }
}
