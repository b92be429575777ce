package app.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * This is a character tokenizer for {@link MultiAutoCompleteTextView}. It
 * allows auto-completion when delimiters, defined in the parameter
 * {@link CharTokenizer#CharTokenizer(char[])} are used.
 * 
 */
public class CharTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	/**
	 * The tokens serves as delimiters to be used while performing
	 * {@link CharTokenizer#findTokenStart(CharSequence, int)} and
	 * {@link CharTokenizer#findTokenEnd(CharSequence, int)}
	 */
	public ArrayList<Character> tokens;

	/**
	 * Constructor of the CharTokenizer, all characters specified here will
	 * become tokens delimiters.
	 * 
	 * @param tkns
	 *            : An array of character used as delimiters and queried while
	 *            tokenizing.
	 */
	public CharTokenizer(char[] tkns) {
		// Each delimiter is boxed into a list so the tokenizer methods can test membership with
		// contains().
		tokens = new ArrayList<Character>(tkns.length);
		for (char tkn : tkns)
			tokens.add(tkn);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int findTokenEnd(CharSequence text, int current) {
		int i = current;
		final int len = text.length();
		// Scans forward from current. For delimiters {','} and "ab,cd" with current 0 this returns
		// 2. With no delimiter ahead it returns the text length.
		while (i < len) {
			if (tokens.contains(text.charAt(i))) {
				return i;
			} else {
				i++;
			}
		}

		return len;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int findTokenStart(CharSequence text, int current) {
		int i = current;
		// Walks back to the character just after the nearest delimiter before current, or to 0 if
		// there is none.
		while (i > 0 && !tokens.contains(text.charAt(i - 1))) {
			i--;
		}
		// Leading spaces are skipped but never past current, so the result is at most current. For
		// "a, bc" with current 5 this gives 3.
		while (i < current && (text.charAt(i) == ' ')) {
			i++;
		}
		return i;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CharSequence terminateToken(CharSequence text) {
		// find the first character that is not a space in reverse order
		int l = text.length();
		// Trailing spaces are ignored, so "a, " already counts as terminated.
		while (l > 0 && text.charAt(l - 1) == ' ') {
			l--;
		}
		
		// if the last character is already a delimiter then just bail
		if ((l > 0) && tokens.contains(text.charAt(l - 1))) {
			return text;
		}

		// need to add a delimiter, skipping a leading space delimiter
		String rep = tokens.size()>1 && tokens.get(0)==' ' ? tokens.get(1)+" " : tokens.get(0)+" ";

		// Spans are copied over 0..text.length() only, so the appended delimiter and space carry
		// no spans.
		if (text instanceof Spanned) {
			SpannableString sp = new SpannableString(text + rep);
			TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
					Object.class, sp, 0);
			return sp;
		} else {
			return text + rep;
		}
	}
}
