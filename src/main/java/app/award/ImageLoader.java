/*
 * Image viewer that exposes its shown view and steps forward or back.
 */
package app.award;

import android.view.View;

public interface ImageLoader {
    View getDisplayedView();
    void showNext();
    void showPrevious();
}
