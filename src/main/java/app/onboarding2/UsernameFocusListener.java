/*
 * Reports the username field gaining focus to the analytics tracker as an action event of type
 * "Username"; losing focus sends nothing.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class UsernameFocusListener implements View.OnFocusChangeListener {

    public UsernameFocusListener(BindTidFragment fragment) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MelvodexTracker.getInstance().trackEventField("FB/G update view：Action", "ActionType", "Username");
        }
    }
}
