// Stand-in for androidx.emoji's EmojiTextView (androidx.emoji:emoji, not served by the registry):
// a plain AppCompatTextView; emoji are drawn by the system font.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * androidx.emoji's EmojiTextView extends plain TextView; this one also brings AppCompatTextView's
 * behaviour.
 */
public class EmojiTextView extends AppCompatTextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
