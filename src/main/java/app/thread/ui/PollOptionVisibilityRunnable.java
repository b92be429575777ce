/*
 * Runs after layout to choose which copy of an option's text is shown. The flag passed in is the
 * row's hideButtons value. When it is true the multi-line text is shown; otherwise the single-line
 * text is used only if it fits on one line and the progress bar is not visible.
 */
package app.thread.ui;

import android.view.View;

public class PollOptionVisibilityRunnable implements Runnable {
    public final PollAdapter.OptionViewHolder holder;
    public final boolean selected;

    public PollOptionVisibilityRunnable(PollAdapter.OptionViewHolder holder, boolean selected) {
        this.holder = holder;
        this.selected = selected;
    }

    @Override
    public void run() {
        if (selected) {
            holder.singleLineText.setVisibility(View.INVISIBLE);
            holder.multiLineText.setVisibility(View.VISIBLE);
            return;
        }
        if (holder.singleLineText.getLineCount() == 1 && holder.progressBar.getVisibility() != View.VISIBLE) {
            holder.singleLineText.setVisibility(View.VISIBLE);
            holder.multiLineText.setVisibility(View.INVISIBLE);
        } else {
            holder.singleLineText.setVisibility(View.INVISIBLE);
            holder.multiLineText.setVisibility(View.VISIBLE);
        }
    }
}
