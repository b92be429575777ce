/*
 * Forwards a click on any view to the ForumUpdateOption's optionClickListener, passing the option
 * itself; with no listener set, the click is ignored.
 */
package app.banner.animation;

import android.view.View;

import com.syledor.tapatalkpro.view.ForumUpdateOption;

public class ForumUpdateClickListener implements View.OnClickListener {

	public final ForumUpdateOption option;

	public ForumUpdateClickListener(ForumUpdateOption option) {
		this.option = option;
	}

	@Override
	public void onClick(View v) {
		if(option.optionClickListener != null) {
			option.optionClickListener.onOptionClick(option);
		}
	}
}
