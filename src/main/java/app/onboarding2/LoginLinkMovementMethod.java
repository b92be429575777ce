/*
 * Handles taps on the login link in the sign-up screen's prompt by setting the hosting join
 * activity's function to login and asking it to load the matching fragment.
 */
package app.onboarding2;

import android.widget.TextView;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.feed.view.recycler.TextLinkBase;

/**
 * 登录链接移动方法
 */
public class LoginLinkMovementMethod extends TextLinkBase {
    public final SignUpFragment host;

    public LoginLinkMovementMethod(SignUpFragment host) {
        this.host = host;
    }

    @Override
    public void onLinkClick(TextView textView, String url) {
        // Any other host activity ignores the tap, and the URL is not consulted.
        if (host.activity instanceof ObJoinActivity) {
            ObJoinActivity joinActivity = (ObJoinActivity) host.activity;
            joinActivity.function = "login";
            joinActivity.getFragment();
        }
    }
}
