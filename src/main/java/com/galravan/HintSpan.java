/*
 * A TextAppearanceSpan subtype that adds nothing, passing the font family, style, size and both
 * colour lists to its parent.
 */
package com.galravan;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

public class HintSpan extends TextAppearanceSpan {
    public HintSpan(String family, int style, int size, ColorStateList textColor, ColorStateList linkTextColor) {
        super(family, style, size, textColor, linkTextColor);
    }
}
