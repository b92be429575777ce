package app.tokenview;

import android.text.InputFilter;
import android.text.Spanned;

import com.tokenautocomplete.TokenCompleteTextView;

/**
 * InputFilter that blocks input past the token limit, completes on split characters
 * and keeps the view's prefix from being edited.
 */
public class TokenInputFilter implements InputFilter {

    public final TokenCompleteTextView view;

    public TokenInputFilter(TokenCompleteTextView view) {
        this.view = view;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The first two branches apply wherever the edit lands.
        if (view.u != -1 && view.g.size() == view.u) {
            return "";
        } else if (source.length() == 1 && TokenCompleteTextView.a(view, source.charAt(0))) {
            view.performCompletion();
            return "";
        } else if (dstart < view.k.length()) {
            if (dstart == 0 && dend == 0) {
                return null;
            } else {
                if (dend <= view.k.length()) {
                    return view.k.subSequence(dstart, dend);
                } else {
                    return view.k.subSequence(dstart, view.k.length());
                }
            }
        } else {
            return null;
        }
    }
}
