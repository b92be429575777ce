/*
 * Adds vertical gaps to the search list, telling String items apart from all other items.
 */
package app.onboarding.interest;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import app.util.ForumUtils;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    public final ObForumSearchActivity activity;

    public SearchItemDecoration(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, get no extra offset.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        // Adds 12 dp below a String item that is directly followed by a non-String item; for
        // example, items [text, forum] give position 0 a bottom gap. The size check keeps get(pos
        // + 1) within the list.
        if (pos + 1 < activity.adapter.getItems().size() &&
                activity.adapter.getItems().get(pos) instanceof String &&
                !(activity.adapter.getItems().get(pos + 1) instanceof String)) {
            outRect.bottom = ForumUtils.dpToPx(activity, 12.0F);
        }
        if (pos == 0 && !(activity.adapter.getItems().get(pos) instanceof String)) {
            outRect.top = ForumUtils.dpToPx(activity, 12.0F);
        }
    }
}
