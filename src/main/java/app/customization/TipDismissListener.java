/*
 * Dismisses the customization screen's tip. It hides the activity's tip view and stores false
 * under the show_tip_for_customizationtab preference key. apply writes the change in the
 * background, so the click is not blocked by disk work.
 */
package app.customization;

import android.content.SharedPreferences;
import android.view.View;

import com.syledor.tapatalkpro.forum.CustomizationTabsActivity;

public class TipDismissListener implements View.OnClickListener {

    public final CustomizationTabsActivity activity;
    public final SharedPreferences preferences;

    public TipDismissListener(CustomizationTabsActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        activity.tipView.setVisibility(View.GONE);
        // Remember that they've dismissed the tip.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_tip_for_customizationtab", false);
        editor.apply();
    }
}
