/*
 * On any focus change, gained or lost and whichever view reports it, sets the sign-up screen's
 * email field to literal empty text when StringUtils reports its content as empty.
 */
package app.onboarding2;

import android.view.View;

import app.core.StringUtils;

/**
 * 输入框焦点清理监听器
 */
public class FieldFocusClearListener implements View.OnFocusChangeListener {
    public final SignUpFragment host;

    public FieldFocusClearListener(SignUpFragment host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String text = host.usernameEditText.getText().toString();
        if (StringUtils.isEmpty(text)) {
            host.usernameEditText.setText("");
        }
    }
}
