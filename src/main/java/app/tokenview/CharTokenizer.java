/*
 * Splits MultiAutoCompleteTextView text into tokens at any of the given separator characters. The
 * start and end of the current token are found around the cursor, and terminateToken appends a
 * separator and a space unless one is already there.
 */
package app.tokenview;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    public ArrayList<Character> separators;

    public CharTokenizer(char[] characters) {
        separators = new ArrayList<>(characters.length);
        for (char c : characters) {
            separators.add(c);
        }
    }

    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (separators.contains(text.charAt(i))) {
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        // Walks back to just after the previous separator, then skips leading spaces without
        // passing the cursor. With separator ',' and text "a, bo" at cursor 5, this stops at 2 and
        // then moves to 3.
        while (i > 0 && !separators.contains(text.charAt(i - 1))) {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }

        return i;
    }

    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        // Trailing spaces are ignored, so "bob, " counts as already terminated and is returned
        // unchanged.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 && separators.contains(text.charAt(i - 1))) {
            return text;
        } else {
            // If the first separator is a space and there are others, the second one is used. For
            // example, {' ', ','} appends ", ".
            char separatorChar = separators.size() > 1 && separators.get(0) == ' ' ? separators.get(1) : separators.get(0);
            // Spans on spanned input are copied onto the new text, so styling or token spans
            // survive termination.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text.toString() + separatorChar + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return text.toString() + separatorChar + " ";
            }
        }
    }
}
