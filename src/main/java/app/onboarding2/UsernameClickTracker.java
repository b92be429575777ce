/*
 * Records an analytics action of type Username for each click on its view; the screen passed to
 * the constructor is not kept.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

/**
 * 用户名点击追踪器
 */
public class UsernameClickTracker implements View.OnClickListener {
    public UsernameClickTracker(AvatarUploadFragment host) {
        // host参数暂未使用
    }

    @Override
    public void onClick(View v) {
        MelvodexTracker.getInstance().trackEventField(
                "FB/G update view：Action",
                "ActionType", "Username");
    }
}
