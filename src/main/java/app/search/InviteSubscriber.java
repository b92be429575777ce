/*
 * Handles the server reply to inviting one user into a conversation, reports the outcome in a
 * toast and dismisses the progress dialog. A successful invite adds the user's name to the
 * presenter's exclude list and posts a forum event carrying the user, forum id and conversation
 * id. The exclude filters then hide that user. On failure, a server message is shown when one
 * exists, otherwise a generic network-error string.
 */
package app.search;

import com.boiseriders.R;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import java.util.HashMap;

import app.core.ForumEvent;
import app.core.ForumMapParser;
import app.core.ProgressDialogHelper;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.util.ForumUtils;
import rx.Subscriber;

public class InviteSubscriber extends Subscriber {

    public final UserListFragment presenter;
    public final ProgressDialogHelper dialog;
    public final UserBean user;

    public InviteSubscriber(UserListFragment presenter, ProgressDialogHelper dialog, UserBean user) {
        this.presenter = presenter;
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    public void onCompleted() {
        // Any exception from dismissing is swallowed, so completion cannot throw out of the
        // subscriber.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            dialog.dismiss();
        } catch (Exception e1) {
        }
        // The app's own Rx exception carries a message fit to show; any other throwable gets the
        // generic network-error text.
        if (e instanceof TkRxException)
            ToastUtils.showShort(presenter.activity, ((TkRxException) e).getMsg());
        else
            ToastUtils.showResource(presenter.activity, R.string.network_error);
    }

    @Override
    public void onNext(Object o) {
        EngineResponse response = (EngineResponse) o;
        // Three failure paths end in a toast: a non-success response, a payload that is not a map,
        // or a map whose result flag is false.
        if (response.isSuccess()) {
            if (response.getResponse() instanceof HashMap) {
                ForumMapParser data = new ForumMapParser((HashMap) response.getResponse());
                // A missing result key falls back to the parser's default boolean.
                boolean result = data.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN);
                if (result) {
                    ToastUtils.showShort(presenter.activity, presenter.activity
                            .getString(R.string.conversation_invite_success)
                            + " " + user.getForumUserDisplayNameOrUserName());

                    // The contains check keeps the exclude list free of duplicates and posts the
                    // event only the first time a name is added, even if the same user is invited
                    // twice.
                    if (!presenter.excludeNameList.contains(user.getForumUserDisplayNameOrUserName())) {
                        presenter.excludeNameList.add(user.getForumUserDisplayNameOrUserName());

                        UserBean u = user;
                        String conv_id = presenter.conversation.getConv_id();
                        String tfId = presenter.forumStatus.getForumId();

                        ForumEvent fe = new ForumEvent("conversation_invite_user");
                        fe.getData().put("user_bean", u);
                        fe.getData().put("melvodex_forumid", tfId);
                        fe.getData().put("conversation_id", conv_id);
                        ForumUtils.postEvent(fe);
                    }
                } else {
                    // Server-supplied result_text is shown when present; an empty or absent one
                    // shows the network-error string instead.
                    String errorMsg = data.getString("result_text", "");
                    if (StringUtils.isNotEmpty(errorMsg))
                        ToastUtils.showShort(presenter.activity, errorMsg);
                    else
                        ToastUtils.showResource(presenter.activity, R.string.network_error);
                }
            } else {
                ToastUtils.showResource(presenter.activity, R.string.network_error);
            }
        } else {
            if (StringUtils.isNotEmpty(response.getErrorMessage())) {
                ToastUtils.showShort(presenter.activity, response.getErrorMessage());
            } else {
                ToastUtils.showResource(presenter.activity, R.string.network_error);
            }
        }
    }
}
