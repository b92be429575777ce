/*
 * Reports each click on the username field to the analytics tracker as an action event with type
 * "username".
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class UsernameClickListener implements View.OnClickListener {

    public UsernameClickListener(BindTidFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        MelvodexTracker.getInstance().trackEventField("FB/G update view：Action", "ActionType", "username");
    }
}
