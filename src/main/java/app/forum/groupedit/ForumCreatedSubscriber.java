/*
 * Handles the reply to a group-creation request made from NewGroupSettingsActivity. A successful
 * ApiResponse is parsed into a forum record. That record is stored, opened, pinned and broadcast.
 * An unsuccessful reply shows its description as a toast. A null reply or a stream error goes back
 * through NewGroupSettingsActivity.endCreateGroup.
 */
package app.forum.groupedit;

import android.os.Bundle;
import android.widget.Toast;

import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;

import app.endless.Analytics;
import app.core.ForumEvent;
import app.core.JsonFieldReader;
import app.network.request.ApiResponse;
import app.onboarding.interest.AppSessionManager;
import app.thread.ui.ForumOpenIntentBuilder;
import app.util.ForumUtils;
import app.util.ForumManager;

import rx.Subscriber;

public class ForumCreatedSubscriber extends Subscriber {
    public final NewGroupSettingsActivity owner;

    public ForumCreatedSubscriber(NewGroupSettingsActivity createGroupCallback) {
        owner = createGroupCallback;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        NewGroupSettingsActivity.endCreateGroup(owner);
    }

    @Override
    public void onNext(Object object) {
        // The observable must emit ApiResponse. Any other type throws ClassCastException here,
        // before the dialog below is dismissed.
        ApiResponse response = (ApiResponse)object;

        // This runs before the null check, so the loading dialog closes for every emitted value,
        // whatever the outcome.
        owner.loadingDialog.dismiss();

        MelvodexTracker.getInstance().trackEvent("Create Group Finish");

        if(response != null){
            if(response.success){
                JsonFieldReader reader = new JsonFieldReader(response.data);
                // The new forum is read from the "forum" object inside the response data.
                MelvodexForum melvodexForum = ForumUtils.parseForum(reader.getJsonObject("forum"));

                // The creator's record is given admin SSO status before it is saved, so the stored
                // copy carries that status.
                melvodexForum.setSsoStatus(SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN);
                melvodexForum.setLiteForumId(2);

                ForumManager.instance.saveForum(melvodexForum);
                Bundle bundle = new Bundle();
                // The bundle is attached to the open request below as its extras.
                bundle.putBoolean("join_to_craeted_forum",true);

                ForumOpenIntentBuilder openBuilder = new ForumOpenIntentBuilder(owner.activity, melvodexForum);
                openBuilder.extras = bundle;
                openBuilder.open();

                TkForumDaoHelper.pinForum(melvodexForum.getId());

                // After the forum is opened and pinned, session state is reset and a forum-list
                // update and the end-create event are posted.
                AppSessionManager.getInstance().reset();

                Analytics.postUpdateForumList();
                ForumUtils.postEvent(new ForumEvent("com.syledor.tapatalkpro.activity|end_create_forum"));

            }else{
                // A failed reply only shows its description here. Unlike the null and error paths,
                // it does not call endCreateGroup.
                Toast.makeText(owner.activity, response.description,Toast.LENGTH_SHORT).show();
            }
        }else{
            NewGroupSettingsActivity.endCreateGroup(owner);
        }
    }
}
