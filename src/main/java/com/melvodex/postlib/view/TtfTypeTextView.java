/*
 * Text view whose typeface, line spacing (2 px extra with a 1.1 multiplier) and text size are
 * reset together whenever a font style is applied. Every size change is converted to pixels and
 * stored as a base size, and the view shows that base plus an offset from FontHelper, so
 * reapplying a style or view type never stacks offsets. Touch and selection handling drop any
 * active selection rather than keep it.
 */
package com.melvodex.postlib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.emoji.widget.EmojiTextView;


import com.melvodex.postlib.util.FontHelper;

public class TtfTypeTextView extends EmojiTextView {
    public float originalTextSize = 0;
    public FontHelper fontHelper = null;
    public Context context;
    /** Set once applyBoldFont has added its bottom padding. */
    public boolean boldPadded = false;

    public TtfTypeTextView(Context context) {
        this(context, null);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context = context;
        originalTextSize = getTextSize();
        fontHelper = new FontHelper(context, attrs);
        // A missing typeface counts as style 0, and bold-italic or any other style falls to the
        // default font.
        switch (getTypeface() == null ? 0 : getTypeface().getStyle()) {
            case Typeface.BOLD: {
                applyBoldFont();
                break;
            }
            case Typeface.ITALIC: {
                applyItalicFont();
                break;
            }
            default:
                applyDefaultFont();
                break;
        }
    }

    public final void applyBoldFont() {
        Typeface typeface = Typeface.DEFAULT_BOLD;
        setTypeface(typeface);
        setLineSpacing(2, 1.1f);
        // Passing pixels makes setTextSize store the same base again and add the current offset
        // only once.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        // Adds 3 px to the bottom padding once; a view set bold again keeps that padding.
        int padding = 3;
        if (!boldPadded) {
            boldPadded = true;
            this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight()
                    , this.getPaddingBottom() + padding);
        }
    }


    public final void applyItalicFont() {
        setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    public final void applyDefaultFont() {
        setTypeface(Typeface.DEFAULT);
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // clear an active selection on touch down by resetting the text
            if (getSelectionStart() != getSelectionEnd() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CharSequence text = this.getText();
                setText(null);
                setText(text);
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            // Any exception during dispatch reports the event as not handled.
            return false;
        }
    }


    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // A bound of -1 means there is no selection, so the caret moves to 0 when the text is
        // spannable and super is not notified.
        if (selStart == -1 || selEnd == -1) {
            final CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, 0, 0);
            }
        } else
            super.onSelectionChanged(selStart, selEnd);
    }


    public void setTtfType(int type) {
        // Codes other than 0, 1 and 2 leave the view unchanged.
        if (type == 0)
            applyDefaultFont();
        else if (type == 1)
            applyBoldFont();
        else if (type == 2)
            applyItalicFont();
    }

    public void setFlexible(FontHelper.ViewType viewType) {
        // Reapplying the stored base size recomputes the shown size with the new view type's
        // offset.
        fontHelper.setViewType(viewType);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                originalTextSize);
    }

    public void setRoundedCorner(float radius) {
        // Replaces any existing background with a fresh drawable that carries only the radius.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        this.setBackground(gd);
    }

    @Override
    public void setTextSize(float size) {
        // Plain numbers are taken as sp, TextView's usual unit.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // For example, a base of 42 px with an offset of 6 shows 48 px, while originalTextSize
        // stays at 42.
        originalTextSize = TypedValue.applyDimension(unit, size, getResources()
                .getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                originalTextSize + fontHelper.getTextSizeOffset());
    }
}
