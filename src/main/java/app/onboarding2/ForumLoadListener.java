/*
 * Reacts to a profile-update request made during email login: once its list of items arrives, it
 * hides the keyboard for the password field and opens the feed, while both JSON callbacks leave
 * the screen as it is.
 */
package app.onboarding2;

import org.json.JSONObject;

import java.util.ArrayList;

import app.feed.forum.ProfileUpdateRequest;
import app.network.request.ApiResponse;
import app.model.link.OrderedItem;
import app.signin.FeedNavigator;
import app.util.ForumUtils;

/**
 * 导入论坛加载结果监听器
 */
public class ForumLoadListener extends ProfileUpdateRequest.ApiCallback {
    public final EmailLoginFragment owner;

    public ForumLoadListener(EmailLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonFailed(ApiResponse response, JSONObject data) {
        // 暂未使用
    }

    @Override
    public void onJsonLoaded(ApiResponse response, JSONObject data) {
        // 暂未使用
    }

    @Override
    public void onItemsLoaded(ApiResponse response, ArrayList<OrderedItem> settings) {
        // 收起键盘并跳转主页
        ForumUtils.hideKeyboardFromView(owner.joinActivity, owner.passwordInput);
        // The settings list itself is not inspected; its arrival alone is enough to leave the
        // login screen.
        FeedNavigator.openFeed(owner.joinActivity, true);
    }
}
