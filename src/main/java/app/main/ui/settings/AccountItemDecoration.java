package app.main.ui.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.core.ColorUtils;

/**
 * A one pixel line under each account row but the last.
 */
public class AccountItemDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();

    public AccountItemDecoration(Context context) {
        paint.setColor(ColorUtils.getColorByTheme(context, R.color.list_divider_l, R.color.list_divider_d));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), paint);
        }
    }
}
