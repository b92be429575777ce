/*
 * Decides each edit's replacement in this order. All input is dropped once the token limit is
 * reached, where -1 means no limit. A single typed split character triggers completion and is
 * itself discarded. An edit starting inside the prefix gets the prefix's own characters back.
 * Returning null accepts the edit unchanged.
 */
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
        if (view.getTokenLimit() != -1 && view.getObjects().size() == view.getTokenLimit()) {
            return "";
        } else if (source.length() == 1 && view.isSplitChar(source.charAt(0))) {
            view.performCompletion();
            return "";
        } else if (dstart < view.getPrefix().length()) {
            // An empty insertion at position 0 is allowed through.
            if (dstart == 0 && dend == 0) {
                return null;
            } else {
                // With prefix "To: ", an edit over 2..6 returns ": ", which restores the prefix
                // while the characters from 4 to 6 are still removed.
                if (dend <= view.getPrefix().length()) {
                    return view.getPrefix().subSequence(dstart, dend);
                } else {
                    return view.getPrefix().subSequence(dstart, view.getPrefix().length());
                }
            }
        } else {
            return null;
        }
    }
}
