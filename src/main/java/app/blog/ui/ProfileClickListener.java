/*
 * Opens the profile of a post's author when the avatar is tapped; on RSS forums the tap does
 * nothing. It builds a view intent on a URI whose scheme is the app's package name, plus a
 * ProfileParams with the forum id and the author's name, id and avatar, marked as not the current
 * user. The params' requestCode chooses between a plain start and a start for result.
 */
package app.blog.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.OpenForumProfileBuilder;

import app.base.BaseActivity2;
import app.util2.AnalyticsHelper;

public class ProfileClickListener implements View.OnClickListener {

    public final BlogListAdapter adapter;
    public final BlogListItem item;

    public ProfileClickListener(BlogListAdapter adapter, BlogListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.isRssForum) {
            Intent intent;
            BaseActivity2 activity = adapter.hostActivity;
            MelvodexForum melvodexForum = adapter.blogForumStatus.melvodexForum;
            int melvodexForumId = melvodexForum.getId();
            OpenForumProfileBuilder.ProfileParams builder =
                    new OpenForumProfileBuilder.ProfileParams();
            intent = AnalyticsHelper.createActionIntent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
            builder.forumId = melvodexForumId;
            intent.putExtra("melvodex_forum_id", melvodexForumId);
            builder.userName = item.getUserName();
            builder.userId = item.getUserId();
            builder.avatarUrl = item.getAvatar();
            builder.isCurrentUser = false;
            intent.putExtra("forum_profile", builder);

            // requestCode is not assigned in this method, so it keeps ProfileParams' own value. 0
            // starts a plain activity; any other value is used as the result code.
            int pageType = builder.requestCode;
            if (pageType == 0 || activity == null){
                activity.startActivity(intent);
                return;
            }
            activity.startActivityForResult(intent, pageType);
        }
    }
}
