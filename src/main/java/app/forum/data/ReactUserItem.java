package app.forum.data;

import com.melvodex.base.model.UserBean;

/**
 * A row of a who-reacted list that wraps the reacting user.
 */
public class ReactUserItem {
    public UserBean userBean;
}
