package app.sidemenu;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class SlidingMenuHelper {
    /**
     * 修改sliding menu 的icon
     *
     * @param activity      当前的activity
     */
    public static void showBackButton(Activity activity) {
        // Null activities and activities that are not a SlidingMenuActivity are ignored. For the
        // rest, the toolbar must already exist.
        if (activity == null) return;


        if (activity instanceof SlidingMenuActivity) {
            Toolbar toolbar = ((SlidingMenuActivity) activity).toolbar;

            toolbar.setNavigationIcon(R.drawable.navigation_back);
            // The navigation listener is replaced with one that performs back navigation when the
            // back icon is tapped.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }
}
