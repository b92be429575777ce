/*
 * RxJava emitter source that builds the search menu icon, tinted through ColorUtils for the
 * activity's icon context. It emits that drawable as the stream's only item and then completes.
 */
package app.sidemenu;

import android.graphics.drawable.Drawable;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.core.ColorUtils;
import rx.Emitter;
import rx.functions.Action1;

public class SearchIconEmitter implements Action1<Emitter<Drawable>> {
    public final SlidingMenuActivity activity;

    public SearchIconEmitter(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Emitter<Drawable> emitter) {
        Drawable drawable = ColorUtils.getTintedDrawable(
                SlidingMenuActivity.getIconContext(activity),
                R.drawable.ic_menu_search_dark
        );
        // Exactly one drawable is emitted before onCompleted, so a subscriber sees a single item
        // per subscription.
        emitter.onNext(drawable);
        emitter.onCompleted();
    }
}
