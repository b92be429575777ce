package app.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.base.BaseActivity2;
import app.core.ForumThemeHelper;

public class KeywordHighlighter {

    public Pattern pattern;
    public Context mContext;

    public KeywordHighlighter(Context context, String keyword) {
        mContext = context;
        // The keyword is quoted before compiling, so characters such as "." or "(" are matched
        // literally rather than as regex syntax.
        pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
    }

    public void highlight(TextView textView, CharSequence text) {
        // Only a BaseActivity2 can supply the theme colour; for any other context the text view is
        // left unchanged.
        if (mContext instanceof BaseActivity2) {
            // Spannable to prepare
            SpannableString spannable = new SpannableString(text);
            // do matching
            Matcher m = pattern.matcher(text);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // colour every match with the theme's primary colour
                spannable.setSpan(new ForegroundColorSpan(ForumThemeHelper.INSTANCE.getPrimaryColor((BaseActivity2) mContext)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable);
        }
    }
}
