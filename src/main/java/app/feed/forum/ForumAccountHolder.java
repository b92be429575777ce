/*
 * Holds the context, the forum whose account is checked, and the listener ForumAccountCallback
 * notifies.
 */
package app.feed.forum;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

public class ForumAccountHolder {
    public Context context;
    public MelvodexForum forum;
    public AccountListener listener;

    public interface AccountListener {
    }

    public ForumAccountHolder(Context context) {
        this.context = context;
    }

}
