/*
 * Marks the FloatingActionMenu as opened, then notifies its toggle listener, if one is set, with
 * true.
 */
package app.banner.animation;

import com.syledor.tapatalkpro.view.FloatingActionMenu;

public class FabMenuOpenRunnable implements Runnable {
	public final FloatingActionMenu menu;

	public FabMenuOpenRunnable(FloatingActionMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.opened = true;
		if (menu.toggleListener != null) {
			menu.toggleListener.onToggle(true);
		}
	}
}
