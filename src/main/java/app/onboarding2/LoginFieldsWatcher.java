/*
 * Keeps the begin button enabled only while both the username and the password field hold at least
 * one character.
 */
package app.onboarding2;

import android.text.Editable;
import android.text.TextWatcher;

public class LoginFieldsWatcher implements TextWatcher {

    public final EmailLoginFragment fragment;

    public LoginFieldsWatcher(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read directly instead of s, so the same check holds whichever field
        // changed. Lengths count untrimmed text, so a field holding only spaces still counts as
        // filled.
        if (fragment.usernameInput.length() > 0 && fragment.passwordInput.length() > 0) {
            fragment.beginButton.setEnabled(true);
        }
        else {
            fragment.beginButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
