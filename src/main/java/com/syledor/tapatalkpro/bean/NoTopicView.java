/*
 * Builds a plain TextView that shows a message with 16 dp padding on every side and centred text.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A row of a topic list that stands for "no topics": it shows a message instead of a topic.
 */
public class NoTopicView {

    public View getNewItemView(Context context, String message) {
        TextView view = new TextView(context);
        // Converts 16 dp to pixels, so density 2.0 gives 32 px; the cast drops any fraction, so
        // 1.5 × 16 = 24 exactly.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(message);
        return view;
    }
}
