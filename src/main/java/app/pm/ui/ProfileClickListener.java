/*
 * Opens the forum profile of the user stored as the clicked view's tag, by starting a VIEW intent
 * on the app's profile deep link and carrying the forum id and a ProfileParams object as extras.
 */
package app.pm.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

import app.base.BaseActivity2;
import app.util2.AnalyticsHelper;

public class ProfileClickListener implements View.OnClickListener
{
    public final PrivateMessageFragment owner;

    public ProfileClickListener(final PrivateMessageFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v)
    {
        // The view's tag must hold a UserBean or the cast throws.
        final UserBean user = (UserBean)v.getTag();
        final BaseActivity2 activity = owner.activity;
        final int forumId = owner.forumStatus.getId();
        final OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        final Intent i = AnalyticsHelper.createActionIntent("android.intent.action.VIEW");

        // The URI scheme is the app's package name; the host and path are fixed.
        i.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://" + "profile" + "/" + "view_forum_profile"));
        params.forumId = forumId;
        i.putExtra("melvodex_forum_id", forumId);
        // userName receives the numeric fuid as text, and url receives the forum username.
        params.userName = String.valueOf(user.getFuid());
        params.url = user.getForumUsername();
        params.isLoggedIn = false;
        i.putExtra("forum_profile", params);
        // pageType is not set here, so its value in the new ProfileParams decides between
        // startActivityForResult and startActivity.
        final int requestCode = params.pageType;
        if (requestCode != 0) {
            activity.startActivityForResult(i, requestCode);
        } else {
            activity.startActivity(i);
        }
    }
}
