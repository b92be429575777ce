/*
 * Computes a signed pixel adjustment for a text view's size. The constructor reads the integer
 * flexibleFont attribute and maps 1 to DiscussionCard and 2 to DiscussionView, each with a 2 sp
 * step and the stored font-size mode from KinStatsHelper; any other value gives
 * CannotChangeFontView with no step. setViewType applies the same mapping later, and
 * getTextSizeOffset turns the step into pixels and signs it by the mode.
 */
package com.melvodex.postlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.boiseriders.R;
import app.preferences.KinStatsHelper;

public class FontHelper {
    /**
     * Step in sp, 2 for the discussion kinds and 0 otherwise.
     */
    public int textSizeSp = 0;
    /**
     * Mode string compared against "1" and "-1"; any other value, including the default "0",
     * yields no offset.
     */
    public String fontScaleMode = "0";
    public ViewType viewType;
    public Context context;

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
        switch (viewType) {
            case DiscussionCard:
                this.textSizeSp = 2;
                // Reads the preference through the context field, which the constructor sets.
                this.fontScaleMode = KinStatsHelper.getFontSize(context);
                break;
            case DiscussionView:
                this.textSizeSp = 2;
                this.fontScaleMode = KinStatsHelper.getFontSize(context);
                break;
            default:
                this.textSizeSp = 0;
                this.fontScaleMode = "0";
                break;
        }
    }

    public enum ViewType {
        CannotChangeFontView,
        DiscussionCard,
        DiscussionView,
    }

    public FontHelper(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextView);
        ta.getBoolean(R.styleable.TextView_flexibleFont, false);
        // An unset attribute reads as 0 and falls to the default branch.
        int defBehavior = ta.getInteger(R.styleable.TextView_flexibleFont, 0);
        switch (defBehavior) {
            case 1:
                viewType = ViewType.DiscussionCard;
                textSizeSp = 2;
                fontScaleMode = KinStatsHelper.getFontSize(context);
                break;
            case 2:
                viewType = ViewType.DiscussionView;
                textSizeSp = 2;
                fontScaleMode = KinStatsHelper.getFontSize(context);
                break;
            default:
                viewType = ViewType.CannotChangeFontView;
                textSizeSp = 0;
                fontScaleMode = "0";
                break;
        }

        // Any exception from recycling is swallowed so construction still finishes.
        try {
            ta.recycle();
        } catch (Exception ignored) {
        }
    }

    // Pixel offset to add to the text size: positive for "1", negative for "-1", none otherwise
    public int getTextSizeOffset() {
        if (viewType == null || viewType == ViewType.CannotChangeFontView) return 0;
        // With a step of 2 sp and a scaled density of 3.0 this is 6.0 px; the cast truncates, so a
        // density of 1.5 gives 3.
        float textSizeOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
        int spLength = (int) textSizeOffset;
        if("1".equals(fontScaleMode)) {
            return spLength;
        } else if("-1".equals(fontScaleMode)) {
            return -spLength;
        }
        return 0;
    }


}
