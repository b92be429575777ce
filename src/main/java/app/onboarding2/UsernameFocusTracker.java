/*
 * Records the same Username analytics action as the click tracker, but only when its view gains
 * focus; losing focus records nothing, and the constructor keeps no reference to the screen.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

/**
 * 用户名输入框焦点追踪器
 */
public class UsernameFocusTracker implements View.OnFocusChangeListener {
    public UsernameFocusTracker(AvatarUploadFragment host) {
        // host参数暂未使用
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MelvodexTracker.getInstance().trackEventField(
                    "FB/G update view：Action",
                    "ActionType", "Username");
        }
    }
}
