/*
 * Records every text watcher added to the field, so that clearTextChangedListeners can later
 * remove them all at once. The text can then be set without watchers reacting. Adding and removing
 * both update the record first and then pass through to the platform field.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

/**
 * The edit field of the search screens (the app's typeface comes from the theme).
 */
public class TtfTypeEditText extends AppCompatEditText {

    public TtfTypeEditText(Context context) {
        super(context);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Watchers added so far, so they can all be removed before the text is set in code. */
    private ArrayList<TextWatcher> watchers;

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // The list is created lazily. The field has no initializer, so a watcher added while the
        // super constructor runs is still recorded.
        if (watchers == null) watchers = new ArrayList<>();
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) watchers.remove(watcher);
        super.removeTextChangedListener(watcher);
    }

    /** Removes every text watcher added to this field. */
    public void clearTextChangedListeners() {
        if (watchers == null) return;
        // Loops over a copy because removeTextChangedListener also removes from watchers. Changing
        // that list mid-loop would throw ConcurrentModificationException.
        for (TextWatcher watcher : new ArrayList<>(watchers)) {
            removeTextChangedListener(watcher);
        }
    }
}
