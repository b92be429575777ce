/*
 * Builds a horizontal banner in code: 12 dp padding all round, a 24 dp icon, and a message that
 * fills the remaining width with 12 dp on either side. Last comes a 24 dp close button showing the
 * platform's close icon. The setters only forward to those children, and the close button reacts
 * to nothing until setCloseClickListener gives it a listener.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line tip banner: an icon, a message and a close button.
 */
public class MelvodexTipView extends LinearLayout {

    public ImageView iconView;
    public TextView messageView;
    public ImageView closeView;

    public MelvodexTipView(Context context) {
        this(context, null);
    }

    public MelvodexTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(dp(24), dp(24)));
        messageView = new TextView(context);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = pad;
        textParams.rightMargin = pad;
        addView(messageView, textParams);
        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeView, new LayoutParams(dp(24), dp(24)));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    private int dp(int value) {
        // Converts dp to pixels for the current density and truncates the result. For example, 12
        // dp at density 2.625 is 31.5, which becomes 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
