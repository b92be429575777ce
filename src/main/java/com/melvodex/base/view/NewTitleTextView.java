/*
 * A title text view that can switch between a sticky style and a normal read or unread style. Each
 * constructor records the initial paint flags so applyStyle can add strikethrough for sticky
 * titles and restore the original flags for normal ones. The read and unread styles both set bold
 * text and a color that depends on the theme.
 */
package com.melvodex.base.view;

import com.boiseriders.R;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.core.DeviceUtils;

public class NewTitleTextView extends BaseTextView {

	/**
	 * The baseline flags that applyStyle builds on, so its changes never add up.
	 */
	public int defaultPaintFlags;
	public Context context;
	public NewTitleTextView(Context context) {
		super(context);
		this.context = context;
		saveDefaultPaintFlags();
	}
	
	public NewTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		saveDefaultPaintFlags();
	}
	
	public NewTitleTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		saveDefaultPaintFlags();
	}

	public void applyStyle(boolean sticky, boolean isUnread) {
		if (sticky){
			// Strikethrough is added to the baseline rather than the current flags. Repeated calls
			// do not stack, and switching to normal removes it.
			setPaintFlags(defaultPaintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
			if (DeviceUtils.isLightTheme(getContext())) setTextColor(context.getApplicationContext().getResources().getColor(R.color.forum_title_color));
			else setTextColor(context.getApplicationContext().getResources().getColor(R.color.text_gray_7b));
		} else {
			setPaintFlags(defaultPaintFlags);
			if (isUnread) getUnreadTitleSytle();
			else getReadTitleSytle();
		}
	}
	
	public final void saveDefaultPaintFlags(){
		defaultPaintFlags  = getPaintFlags();
	}
	
	public void getReadTitleSytle(){
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		if (!DeviceUtils.isLightTheme(getContext())) setTextColor(context.getApplicationContext().getResources().getColor(R.color.all_white));
		else setTextColor(context.getApplicationContext().getResources().getColor(R.color.text_black_1a));
	}
	
	public void getUnreadTitleSytle() {
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		if (!DeviceUtils.isLightTheme(context)) setTextColor(context.getApplicationContext().getResources().getColor(R.color.all_white));
		else setTextColor(context.getApplicationContext().getResources().getColor(R.color.text_black_1a));
	}
}
