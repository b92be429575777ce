/*
 * Draws one-pixel divider lines between the rows of the account settings list, indented 24dp from
 * the list's left padding and coloured to suit the theme. getItemOffsets reserves a 1px gap under
 * every row, and onDraw paints into that gap beneath each visible child except the last.
 */
package app.ui.settings.push;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

import app.core.ColorUtils;
import app.util.ForumUtils;

public class AccountSettingsDividerDecoration extends RecyclerView.ItemDecoration {
    public final MelvodexAccountSettingsActivity activity;

    public AccountSettingsDividerDecoration(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This 1px bottom offset must match the height of the rectangle drawn in onDraw, or the
        // line would overlap the row or leave a gap.
        outRect.bottom = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Paint paint = new Paint();

        paint.setColor(ColorUtils.getThemedColor(this.activity.self, R.color.grey_dcdc, R.color.background_black_3e));

        int left = parent.getPaddingLeft() + ForumUtils.dpToPx(this.activity.self, 24);
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The loop stops at childCount - 1, so no line is drawn under the last visible child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + 1, paint);
        }
    }
}
