/*
 * Input filter for the invitation title editor; filter returns null, which keeps every edit as
 * typed, and the constructor ignores its argument.
 */
package app.ui.settings.push;

import android.text.InputFilter;
import android.text.Spanned;

public class TitleInputFilter implements InputFilter {

	public TitleInputFilter(InvitationSettingsFragment invitationSettingsFragment) {
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
		return null;
	}

}
