/*
 * Row that clears the search history, shown after the history keywords. Its text takes the forum
 * theme's primary colour, and a tap passes the row's current adapter position to the listener.
 */
package app.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.base.BaseActivity2;
import app.core.ForumThemeHelper;
import app.endless.ItemClickListener;

/**
 * The "clear search history" row under the history keywords; a tap reports its position.
 */
public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public ClearHistoryViewHolder(View view, final ItemClickListener listener, BaseActivity2 activity) {
        super(view);
        textView = view.findViewById(R.id.clear_history_text);
        // Coloured per forum from the activity's theme, on each new row.
        textView.setTextColor(ForumThemeHelper.INSTANCE.getPrimaryColor(activity));
        // With no listener the row is not clickable at all.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows move. It
                    // is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
