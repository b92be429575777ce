/*
 * Shows a network-problem dialog only when the caller reports a network error while the device
 * itself reports connectivity, and no sooner than a fixed interval after the last showing. The
 * last show time lives in default SharedPreferences, so the throttle survives restarts and is
 * shared by every instance.
 */
package app.network.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import app.core.ColorUtils;

public class NetworkBlockDialog {
    public Context appContext;
    public AlertDialog dialog;
    public NetworkBlockDialog(Context context) {
        // Keeps the application context so the helper doesn't hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    public void showNetworkDialog(boolean isNetworkError){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        long lastTimeShowDialog = sp.getLong("network_dialog_showtime",0);
        long now = System.currentTimeMillis();
        boolean isNetworkOK = ColorUtils.isNetworkAvailable(appContext);
        // Both times are in milliseconds; on first use the stored time is 0, so the gap is large
        // and the dialog can show.
        if (isNetworkError && isNetworkOK && (now-lastTimeShowDialog)>172800000L){
            try {
                dialog = new AlertDialog.Builder(appContext).create();
                View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_network_block,null);
                TextView button_postive_btn = (TextView) view.findViewById(R.id.positive_btn);
                dialog.setView(view);
                button_postive_btn.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Recorded even when building or showing the dialog threw, so a failed attempt still
            // starts the waiting period.
            sp.edit().putLong("network_dialog_showtime", now).apply();
        }
    }
}
