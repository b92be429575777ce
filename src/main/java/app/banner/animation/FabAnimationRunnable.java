/*
 * Reveals one floating action button and its label, as a Runnable to post while a
 * FloatingActionMenu opens. It does nothing once the menu is already marked opened.
 */
package app.banner.animation;

import android.view.View;

import com.boiseriders.R;
import com.github.clans.fab.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionLabel;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

public class FabAnimationRunnable implements Runnable {

	public final FloatingActionMenu menu;
	public final FloatingActionButton button;
	public final boolean animate;

	public FabAnimationRunnable(FloatingActionMenu menu, FloatingActionButton button, boolean animate) {
		this.menu = menu;
		this.button = button;
		this.animate = animate;
	}

	@Override
	public void run() {
		if (menu.opened) {
			return;
		}

		// The menu's own toggle button is skipped; only item buttons are shown here.
		if (button != menu.menuButton) {
			button.show(animate);
		}
		FloatingActionLabel label = (FloatingActionLabel) button.getTag(R.id.fab_label);
		if (label != null && label.visibilityManaged) {
			// The hide animation is cancelled before the show animation starts. The label is then
			// made visible whether or not it animated.
			if (animate && label.showAnimation != null) {
				label.hideAnimation.cancel();
				label.startAnimation(label.showAnimation);
			}
			label.setVisibility(View.VISIBLE);
		}
	}

}
