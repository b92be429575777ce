package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvodex.base.model.UserBean;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * The compose screen's "To" field: each recipient, typed and ended with a comma, stands as a token.
 */
public class RecipientCompletionView extends TokenCompleteTextView<UserBean> {

    public RecipientCompletionView(Context context) {
        super(context);
    }

    public RecipientCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(UserBean user) {
        TextView token = new TextView(getContext());
        token.setText(tokenToString(user));
        return token;
    }

    @Override
    protected CharSequence tokenToString(UserBean user) {
        return user.getForumUsernameOrTapaUserName();
    }

    @Override
    protected UserBean defaultObject(String completionText) {
        if (completionText.isEmpty()) {
            return null;
        }
        UserBean user = new UserBean();
        user.setForumUsername(completionText);
        return user;
    }
}
