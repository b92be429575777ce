/*
 * Adds a 12dp top gap above the first row only, and only when the fragment was created with
 * hasHeadSpace. Every other row, and the first row without head space, gets a zero top offset.
 */
package app.member.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ForumUtils;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final MemberListFragment fragment;

    public ItemSpacingDecoration(MemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation zeroes outRect, so only top needs setting below.
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = 0;
        }
        else if (fragment.hasHeadSpace) {
            outRect.top = ForumUtils.dpToPx(fragment.host, 12.0F);
        }
        else {
            outRect.top = 0;
        }
    }
}
