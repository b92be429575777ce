/*
 * Opens the forum profile screen when the side menu avatar is tapped, and does nothing for a
 * logged-out forum. It builds a UserInfo from the forum status, then an ACTION_VIEW intent whose
 * data URI uses the app package name as scheme, as in <package>://profile/view_forum_profile. The
 * forum id and a ProfileParams extra are attached before the screen starts.
 */
package app.sidemenu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.OpenForumProfileBuilder;

import app.util2.AnalyticsHelper;

public class ProfileClickListener implements View.OnClickListener {
    public final SidemenuFragment host;

    public ProfileClickListener(SidemenuFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (!host.forumStatus.isLogin()) {
            return;
        }

        UserInfo userInfo = new UserInfo();
        String userName = host.forumStatus.melvodexForum.getDisplayNameOrUsername();
        userInfo.initUserInfo(userName, host.forumStatus.getUserId(), host.forumStatus.melvodexForum.getUserIconUrl());
        SlidingMenuActivity activity = host.activity;

        int forumId = host.forumStatus.melvodexForum.getId();
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();

        Intent intent = AnalyticsHelper.createActionIntent(Intent.ACTION_VIEW);
        // This local shadows the host field for the rest of the method; the fragment is not used
        // after this point.
        String host = "profile";
        String path = "view_forum_profile";
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
                + "://" + host + "/" + path));

        params.forumId = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.url = userInfo.getUsername();
        params.userName = userInfo.getUserid();
        params.isLoggedIn = false;
        intent.putExtra("forum_profile", params);
        // A nonzero pageType starts the screen for a result, with pageType as the request code;
        // otherwise it is a plain start.
        if (params.pageType != 0 && activity != null) {
            activity.startActivityForResult(intent, params.pageType);
        } else {
            activity.startActivity(intent);
        }
    }
}
