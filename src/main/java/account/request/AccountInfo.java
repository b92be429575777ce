/*
 * Holds a context and a forum status, plus a nested holder for API level, login state, username
 * and password.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

public class AccountInfo {
    
    public Context context;
    public ForumStatus forum;

    public static class AccountFlags {
        public int apiLevel;
        public boolean isLogin;
        public String username;
        public String password;
    }
}
