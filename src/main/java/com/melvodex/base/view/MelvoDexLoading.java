/*
 * A self-building loading indicator that picks one of four layouts, made only of a ProgressBar and
 * an optional "loading" TextView. A style number is fixed by the constructor, either passed in or
 * read from XML. setupLayout then turns that number into child views, sizes and padding.
 * Afterwards setState shows or hides the whole view, and setHeightInAbsListView lets it sit as a
 * full-width row inside a list. The bar and text fields are filled only by setupLayout, so the
 * getters and setState depend on it having run.
 */
package com.melvodex.base.view;

import com.boiseriders.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.StringResources;

public class MelvoDexLoading extends LinearLayout{
    public ProgressBar progressBar;
    public TextView textView;
    /**
     * Read only by setupLayout, so it must hold its final value before that call; each constructor
     * assigns it first.
     */
    public int loadingStyle = 0;

    public MelvoDexLoading(Context context){
        this(context, null);
    }

    public MelvoDexLoading(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Skips XML attributes entirely; the style number is used exactly as given.
     */
    public MelvoDexLoading(Context context, int loadingStyle){
        super(context);
        this.loadingStyle = loadingStyle;
        setupLayout();
    }

    public MelvoDexLoading(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // When the layout gives no loadingStyle attribute the default is 1, a small bar with text
        // beside it; recycle returns the TypedArray to the shared pool and must follow the read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MelvoDexLoading);
        loadingStyle = a.getInt(R.styleable.MelvoDexLoading_loadingStyle, 1);
        a.recycle();
        setupLayout();
    }

    // Styles: 0 small progress, 1 small progress with text beside it,
    // 2 big progress, 3 big progress with text below it
    public final void setupLayout()
    {
        // Applies to every style, so the children are centred both ways inside this view.
        setGravity(Gravity.CENTER);
        switch (loadingStyle)
        {
            // Big bar alone: textView stays null, which is why setState checks it before use.
            case 2:
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));
                addView(progressBar);
                break;
            case 3:
                // Vertical orientation stacks the text under the bar; the other styles keep
                // LinearLayout's horizontal default.
                setOrientation(VERTICAL);
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));

                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(StringResources.loading));

                addView(progressBar);
                addView(textView);
                break;
            case 1:
                setPadding(0,
                        getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));

                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));

                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(StringResources.loading));

                addView(progressBar);
                // Left padding on the text is the only gap between bar and label in the horizontal
                // style.
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0,0);
                addView(textView);
                break;
            // Small bar alone, again with no textView; a style number outside 0 to 3 matches no
            // case and adds no children at all.
            case 0:
                setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top),
                        0,
                        0,
                        getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));

                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));
                addView(progressBar);
                break;
        }
    }


    /**
     * Null if setupLayout added no bar.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Null for styles 0 and 2, which create no text.
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * AbsListView.LayoutParams only fit when the parent is a ListView or GridView, so call this
     * only for a view used as a list row, header or footer.
     */
    public void setHeightInAbsListView(int height)
    {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    // 0 shows the loading indicator, 1 and 2 hide the view
    public void setState(int state)
    {
        // Any state other than 0, 1 or 2 changes nothing.
        switch (state)
        {
            case 0:
                // Assumes a bar exists, which holds for styles 0 to 3.
                progressBar.setVisibility(View.VISIBLE);
                if (textView != null) {
                    // Puts the loading text back in case a caller replaced it through getTextView.
                    textView.setText(getContext().getText(StringResources.loading));
                }
                setVisibility(View.VISIBLE);
                break;
            case 1:
                setVisibility(View.GONE);
                break;
            case 2:
                setVisibility(View.GONE);
                break;
        }
    }
}
