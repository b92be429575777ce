/*
 * Presenter for the profile tab. init requests user/info for the stored auid, and on a successful
 * reply writes the user into UserSession and UserStats before asking the view to redraw.
 * openProfile starts the account settings screen, and onActivityResult handles its return, signing
 * out when a fresh sign-in is requested. view is checked each time it is used, so a view nulled
 * while a request is in flight stops only the final redraw.
 */
package app.pro.core.directory.profile.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

import org.json.JSONObject;

import account.request.HttpClient;
import app.constants.UserSession;
import app.model.link.UserStats;
import app.network.request.ApiResponse;
import app.pro.core.directory.profile.contract.AccountSettingsPresenter;
import app.pro.core.directory.profile.contract.AccountSettingsView;
import app.pro.core.directory.profile.listener.SignOutClickListener;
import app.util.ForumUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;

/**
 * Refreshes the signed-in account from user/info and redraws the tab. The view is set to null
 * when the tab goes away; replies after that are dropped.
 */
public class AccountSettingsPresenterImpl implements AccountSettingsPresenter {
    /** What the account settings screen returns after a password change: sign in again. */
    public static final int RESULT_SIGN_IN_AGAIN = 62057;

    public AccountSettingsView view;

    public AccountSettingsPresenterImpl(AccountSettingsView view) {
        this.view = view;
    }

    @Override
    public void init() {
        UserSession session = UserSession.getInstance();
        // Without a view or a signed-in session, no request is sent.
        if (view == null || !session.isLoggedIn()) {
            return;
        }
        final Context context = view.getHostContext();
        String url = ForumUtils.buildUserInfoUrl(context, session.getAuid(), false, true, false, false, false);
        new OkTkAjaxAction(context).request(url, new HttpClient.ResponseCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // A failed parse, an unsuccessful reply or a reply without data changes nothing
                // and leaves the tab as drawn.
                if (response == null || !response.success || response.data == null) {
                    return;
                }
                JSONObject user = response.data.optJSONObject("user");
                // A reply that puts the fields directly in data, with no user object, is read from
                // data itself.
                if (user == null) {
                    user = response.data;
                }
                // The session's current silent flag is passed back in unchanged.
                UserSession.getInstance().updateUser(user, UserSession.getInstance().isSilentUser());
                // The avatar is written only when the reply contains that key, so a reply without
                // it keeps the stored avatar.
                if (user.has("avatar")) {
                    UserStats.getInstance(context).setAvatarUrl(user.optString("avatar", ""));
                }
                // Checked again because the view can be set to null while the request is in
                // flight.
                if (view != null) {
                    view.refreshProfile();
                }
            }
        });
    }

    @Override
    public void openProfile() {
        // Only an Activity host starts the settings screen; any other Context makes this do
        // nothing.
        if (view != null && view.getHostContext() instanceof Activity) {
            MelvodexAccountSettingsActivity.start((Activity) view.getHostContext(), 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (view == null) {
            return;
        }
        // Sign-out runs only for RESULT_SIGN_IN_AGAIN with an Activity host, whatever the request
        // code. Every other result, including a cancel, only redraws.
        if (resultCode == RESULT_SIGN_IN_AGAIN && view.getHostContext() instanceof Activity) {
            SignOutClickListener.signOut((Activity) view.getHostContext());
        }
        // Redraws after every result, including after a sign-out.
        view.refreshProfile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
