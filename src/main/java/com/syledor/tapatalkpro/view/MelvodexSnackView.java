/*
 * Shows a tip line and an optional action label inflated from a layout, both taken from XML
 * attributes and replaceable through setters. Each setter stores its value and calls refreshViews,
 * which pushes the current strings and click handler into the two text views. The action label is
 * hidden when its string is empty; without a custom listener, tapping it hides the whole view.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boiseriders.R;

import app.core.StringUtils;

public class MelvodexSnackView extends FrameLayout {

    public void setTipString(String tipString) {
        this.tipString = tipString;
        refreshViews();
    }

    public String tipString;

    public String actionString;

    public TextView tipText;
    public TextView actionText;

    public void setActionListener(OnClickListener actionListener) {
        this.actionListener = actionListener;
        refreshViews();
    }

    public OnClickListener actionListener;

    public MelvodexSnackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelvodexSnackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styleable index 1 holds the tip and index 0 the action label; either is null when its
        // attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MelvodexSnackView);
        tipString = ta.getString(1);
        actionString = ta.getString(0);
        ta.recycle();
        // Attached to this layout, so the findViewById calls below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.melvodex_snack_layout,this,true);
        tipText = findViewById(R.id.melvodex_snack_tip_tv);
        actionText = findViewById(R.id.melvodex_snack_action_tv);
        refreshViews();
    }

    public final void refreshViews() {
        // An empty or null tip leaves the previous text in place rather than clearing it.
        if (!StringUtils.isEmpty(tipString)){
            tipText.setText(tipString);
        }

        if (StringUtils.isEmpty(actionString)){
            actionText.setVisibility(GONE);
        }else{
            actionText.setVisibility(VISIBLE);
            actionText.setText(actionString);
            if (actionListener == null){
                actionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the enclosing view's setVisibility, so the whole snack disappears,
                        // not just the label.
                        setVisibility(GONE);
                    }
                });
            }else{
                actionText.setOnClickListener(actionListener);
            }

        }
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
        refreshViews();
    }
}
