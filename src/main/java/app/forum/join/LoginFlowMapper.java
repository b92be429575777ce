/*
 * Maps a boolean step result to the next Observable in a login flow. True shows loading on the
 * fragment's activity and returns the avatar upload for its forum status; false returns an empty
 * Observable.
 */
package app.forum.join;

import rx.Observable;
import rx.functions.Func1;

import app.feed.AvatarUploadHelper;
import app.forum.menu.LoadingHost;

public class LoginFlowMapper implements Func1 {
    public final JoinForumFragment holder;

    public LoginFlowMapper(JoinForumFragment joinForumFragment) {
        this.holder = joinForumFragment;
    }

    @Override
    public Object call(Object o) {
        Observable<Boolean> uploadAvatar;
        // The unboxing cast needs a non-null Boolean, and the true branch needs the holder's
        // activity to be a LoadingHost.
        if ((Boolean) o) {
            ((LoadingHost) holder.activity).setTabs();
            AvatarUploadHelper avatarUploadHelper = new AvatarUploadHelper(holder.activity);
            uploadAvatar = avatarUploadHelper.uploadAvatar(holder.forumStatus);
        } else {
            // An empty Observable completes at once with no items, so the chain ends without an
            // upload.
            uploadAvatar = Observable.empty();
        }
        return uploadAvatar;
    }
}
