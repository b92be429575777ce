/*
 * Opens FeedHelper's ban-reason dialog for the stored user name each time its checkbox is ticked.
 * Unticking opens nothing, and ticking again opens another dialog.
 */
package sytaria.view;

import android.app.Activity;
import android.widget.CompoundButton;

import app.feed.helper.FeedHelper;

public class ShowBanReasonListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final String username;
    public ShowBanReasonListener(TopicActionHelper helper, Activity activity, String realName) {
        this.activity = activity;
        this.username = realName;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            FeedHelper.buildBanReasonDialog(activity, username).show();
        }
    }
}
