/*
 * Creates a group on subscription: it starts from the common request map, adds the name, handle,
 * optional styling fields and two flags from CreateGroupParams, and posts them with HttpClient.
 * ForumCreateCallback emits the parsed response.
 */
package app.feed.forum;

import account.request.HttpClient;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.util2.AnalyticsHelper;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

public class ForumCreateAction implements Action1<Emitter<ApiResponse>> {
    public final GroupCreator creator;
    public final GroupCreator.CreateGroupParams params;

    public ForumCreateAction(GroupCreator creator, GroupCreator.CreateGroupParams params) {
        this.creator = creator;
        this.params = params;
    }

    @Override
    public void call(Emitter<ApiResponse> emitter) {
        HashMap<String, Object> data = AnalyticsHelper.loadConfigMap(creator.context, true, true);
        data.put("name", params.name);
        data.put("handle", params.handle);
        // color, cover and logo are sent only when StringUtils.isEmpty reports them non-empty, so
        // blanks are left out of the request.
        if (!StringUtils.isEmpty(params.color))
            data.put("color", params.color);
        if (!StringUtils.isEmpty(params.cover))
            data.put("cover", params.cover);
        if (!StringUtils.isEmpty(params.logo))
            data.put("logo", params.logo);
        // Both booleans go out as 1 or 0 rather than true or false.
        data.put("g_approve", params.approve ? 1 : 0);
        data.put("g_memberonly", params.memberOnly ? 1 : 0);
        HttpClient client = new HttpClient(creator.context);
        client.setTimeout(20L);
        client.postSync("https://sso.forumservice.example/api/ttg/forum/create", data, new ForumCreateCallback(this, emitter));
    }
}
