/*
 * Holds the application context that FollowUserEmitter uses to build and send its request.
 */
package app.user.follow;

import android.content.Context;

public class FollowUserTask {

    public Context context;

    public FollowUserTask(Context context) {
        this.context = context.getApplicationContext();
    }

}
