/*
 * Looks up the title TextView once, when the holder is created, so bind only sets new text each
 * time the row is reused.
 */
package ui.topic.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

/** Shows a ForumTitleItem's text (layout forum_browser_title_lay). */
public class ForumTitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public ForumTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.forum_browser_title);
    }

    public void bind(String title) {
        titleView.setText(title);
    }
}
