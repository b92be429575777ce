/*
 * Checks a group handle on subscription by appending it to the built verify-name URL and passing
 * the reply to NameVerifyCallback, which emits one ApiResponse or null.
 */
package app.feed.forum;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.ApiResponse;
import app.util.ForumUtils;

import rx.Emitter;
import rx.functions.Action1;

public class GroupIdCheckOnSubscribe implements Action1<Emitter<ApiResponse>>{
    public final GroupIdChecker checker;
    public final String handle;

    public GroupIdCheckOnSubscribe(GroupIdChecker checker, String handle) {
        this.checker = checker;
        this.handle = handle;
    }

    @Override
    public void call(Emitter<ApiResponse> emitter) {
        String url = ForumUtils.buildForumUrl(checker.context, "https://sso.forumservice.example/api/ttg/forum/verify_name");
        // The handle is appended without encoding, so characters such as & or spaces must already
        // be escaped.
        url += "&handle=" + handle;
        new OkTkAjaxAction(checker.context).getObject(url, new NameVerifyCallback(this, emitter));
    }
}
