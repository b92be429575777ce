/*
 * Shows a one-time tip dialog with an icon and a message, with at most one tip on screen at a time
 * across all instances. The caller sets prefKey, messageResId and iconResId, then calls
 * createDialog, which returns the shown dialog or null when the tip is skipped. The preference
 * named by prefKey is written as soon as the tip is accepted, so the tip stays suppressed even if
 * the user never looks at it. The static flag is cleared only by the dismiss listener.
 */
package app.banner.animation;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;

import app.preferences.KinStatsHelper;
import app.core.StringUtils;

public class PageTipPopup {

    /**
     * Shared by every instance. It is set just before the dialog is built and cleared on dismiss,
     * so any createDialog call in between returns null.
     */
    public static boolean sDialogShowing;

    /**
     * Preference key recording whether this tip was shown. It must be set before createDialog,
     * which both reads and writes it.
     */
    public String prefKey;
    public int messageResId;
    public int iconResId;
    public Context context;

    public PageTipPopup(Context context) {
        this.context = context;
    }

    // protect against multiple tips showing at once
    public synchronized AlertDialog createDialog() {
        // don't show while another tip is showing or if this tip was shown before
        if (sDialogShowing || KinStatsHelper.getPerPrefs(context).getBoolean(prefKey, false))
            return null;

        // mark as shown
        KinStatsHelper.getPerPrefs(context).edit().putBoolean(prefKey, true).apply();


        // Inflated without a parent because the dialog supplies its own container through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.forum_order_tip, null);
        TextView messageTv = view.findViewById(R.id.tip_dialog_msg_tv);
        ImageView icon = view.findViewById(R.id.tip_dialog_icon);

        // tip text
        String msgString = null;
        if (!StringUtils.isEmpty(msgString))
            messageTv.setText(msgString);
        else
            messageTv.setText(messageResId);

        // icon
        icon.setImageResource(iconResId);

        // create the dialog
        sDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        // A null listener leaves the button to simply dismiss the dialog, which then fires the
        // dismiss listener below.
        builder.setPositiveButton(R.string.profiles_follow_dialog_got_it, null);

        // allow another tip once this one is dismissed
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                sDialogShowing = false;
            }

        });
        return builder.show();
    }


}
