/*
 * A plain view that paints its whole area in one solid colour, used as a divider line.
 * applyAttributes runs from every constructor: it reads the type attribute and picks a light and a
 * dark colour once. onDraw then chooses between them by the current theme on each draw. onMeasure
 * gives the view a fixed thin height unless the parent demands an exact one.
 */
package com.melvodex.base.view;

import com.boiseriders.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.ForumUtils;
import app.core.DeviceUtils;

import androidx.core.content.ContextCompat;

public class TkDividerView extends View {

    public Paint paint;
    public int type;
    /**
     * Both colours are resolved once in applyAttributes; onDraw only chooses which one to use.
     */
    public int lightColor, darkColor;
    public Context context;

    public TkDividerView(Context context) {
        super(context);
        this.context = context;
        // With no attributes type stays at its field default 0, so the thin-divider colours are
        // used.
        applyAttributes(null);
    }

    public TkDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    public TkDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(attrs);
    }

    public final void applyAttributes(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TkDividerView);
            // XML without a type attribute also gets the thin style, because only 2 is special.
            type = styledAttributes.getInt(R.styleable.TkDividerView_type, 1);
            styledAttributes.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // type 2 is the thick divider with its own colors
        if (type == 2){
            lightColor = ContextCompat.getColor(context, R.color.background_gray_l);
            darkColor = ContextCompat.getColor(context, R.color.background_gray_d);
        } else {
            lightColor = ContextCompat.getColor(context, R.color.grey_dcdc);
            darkColor = ContextCompat.getColor(context, R.color.background_black_3e);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The theme is checked on every draw, so a theme switch takes effect at the next
        // invalidate without rebuilding the view.
        paint.setColor(DeviceUtils.isLightTheme(context) ? lightColor : darkColor);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height mode comes from the height spec, but the size used for the width comes from the
        // width spec.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the view is 12dp tall for type 2, or 1 pixel otherwise; for
        // example, at density 2 a type 2 divider measures 24px.
        if (mode != MeasureSpec.EXACTLY) {
            if (type == 2){
                heightMeasureSpec = ForumUtils.dpToPx(context, 12f);
            } else {
                heightMeasureSpec = 1;
            }
        }
        setMeasuredDimension(size, heightMeasureSpec);
    }
}
