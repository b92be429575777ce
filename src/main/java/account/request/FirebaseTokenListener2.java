/*
 * Forwards the token from a successful instance-id task to ForumUtils.registerPushToken, using the
 * owner's context and refresh flag.
 */
package account.request;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.util.ForumUtils;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Passes the token of a successfully completed task on to the push registration.
 */
public class FirebaseTokenListener2 implements OnCompleteListener<InstanceIdResult> {

    public final TokenSyncFactory owner;

    public FirebaseTokenListener2(TokenSyncFactory owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // A failed task returns here, so no registration is attempted and no error is reported.
        if (!task.isSuccessful()) return;

        String token = task.getResult().getToken();
        TokenSyncFactory owner = this.owner;
        ForumUtils.registerPushToken(owner.context, token, owner.refresh);
    }
}
