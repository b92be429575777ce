package app.onboarding2;

import java.util.ArrayList;

import org.json.JSONObject;

import app.feed.forum.ProfileUpdateRequest;
import app.model.link.OrderedItem;
import app.network.request.ApiResponse;
import app.signin.FeedNavigator;

/**
 * Monitors progress of calling the login endpoint.
 */
public class LoginCallbackAdapter extends ProfileUpdateRequest.ApiCallback {

    public final OnboardingLoginFragment fragment;

    public LoginCallbackAdapter(OnboardingLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponse response, ArrayList<OrderedItem> items) {
        // Only this overload ends the flow: it dismisses the progress dialog and opens the feed
        // with true. The JSON success overload does nothing; failure only dismisses the dialog.
        fragment.loginManager.dismissProgressDialog();

        FeedNavigator.openFeed(fragment.activity, true);
    }

    @Override
    public void onSuccess(ApiResponse response, JSONObject jsonObject) {}

    @Override
    public void onFailure(ApiResponse response, JSONObject jsonObject) {
        fragment.loginManager.dismissProgressDialog();
    }
}
