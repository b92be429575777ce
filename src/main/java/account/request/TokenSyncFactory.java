/*
 * As the action of an Observable, it asks Firebase for the instance id and hands the result to
 * FirebaseTokenListener2, which gets this object with its context and refresh flag. The emitter
 * completes at once, before the token arrives.
 */
package account.request;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Fetches the current push token and registers it (FirebaseTokenListener2 passes it on to
 * ForumUtils.registerPushToken). refresh forces the upload even if it ran in the last day.
 */
public class TokenSyncFactory implements Action1<Emitter<Object>> {

    public final Context context;
    public final boolean refresh;

    public TokenSyncFactory(Context context, boolean refresh) {
        this.context = context.getApplicationContext();
        this.refresh = refresh;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new FirebaseTokenListener2(this));
        // Completion comes before the token request finishes, so subscribers learn nothing of its
        // outcome.
        emitter.onCompleted();
    }
}
