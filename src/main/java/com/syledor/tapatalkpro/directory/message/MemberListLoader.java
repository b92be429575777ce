/*
 * Builds one member group per followed forum that has a stored username, running entirely on the
 * calling thread. For each forum, load first blocks for the forum status, then asks for members
 * with a get_member_list call whose listener fills the group. It keeps the group only if members
 * arrived. parseMembers turns the response map into UserBean rows. When no forum yields members,
 * the result holds the single marker "no_data" instead of being empty.
 */
package com.syledor.tapatalkpro.directory.message;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumManager;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.model.link.ForumGroup;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * For each followed forum the user is signed in to, the first members of its member list
 * (get_member_list), as a ForumGroup of UserBean. Runs on a background thread; a forum that
 * fails is left out.
 */
public class MemberListLoader {

    /**
     * Sent to get_member_list as the second parameter, right after 1.
     */
    public static final int MEMBERS_PER_FORUM = 10;

    public final Context context;

    public MemberListLoader(Context context) {
        // Only the application context is kept, so a loader that outlives an activity does not
        // hold on to it.
        this.context = context.getApplicationContext();
    }

    public ArrayList<Object> load() {
        ArrayList<Object> groups = new ArrayList<>();
        for (MelvodexForum forum : app.util.ForumManager.ForumFollowConfig.instance.getFollowedForums(context)) {
            // Null entries and forums without a stored username are skipped without a request.
            if (forum == null || StringUtils.isEmpty(forum.getUserName())) {
                continue;
            }
            // An exception for one forum, from the status lookup or from the request, skips only
            // that forum; the loop goes on with the next.
            try {
                // Blocks until the first forum status arrives, so load must not be called on the
                // main thread.
                ForumStatus status = ForumManager.ForumStatusManager.ForumCacheManager.getForumStatus(context, forum)
                        .toBlocking().first();
                ForumGroup<UserBean> group = new ForumGroup<>();
                group.forum = forum;
                group.label = forum.getName();
                ArrayList params = new ArrayList();
                params.add(1);
                params.add(MEMBERS_PER_FORUM);
                // The emptiness check below relies on the listener having run by the time callSync
                // returns.
                new MelvodexEngine(new BaseResponseListener() {
                    @Override
                    public void onResult(EngineResponse response) {
                        // A failed response adds nothing, so the group stays empty and is dropped
                        // below.
                        if (response.isSuccess()) {
                            group.getItems().addAll(parseMembers(response.getResponse(), forum));
                        }
                    }
                }, status, context, null).callSync("get_member_list", params);
                if (!group.getItems().isEmpty()) {
                    groups.add(group);
                }
            } catch (Exception ignored) {
            }
        }
        // The marker lets the list show its empty row, so callers never receive an empty list.
        if (groups.isEmpty()) {
            groups.add("no_data");
        }
        return groups;
    }

    /**
     * Reads the response's "list" array. A response that is not a map, or a missing or non-array
     * list, gives an empty result rather than an error. Each entry yields a UserBean tagged with
     * the forum's id; user_id defaults to 0, and username and icon_url default to empty strings.
     */
    public static ArrayList<UserBean> parseMembers(Object response, MelvodexForum forum) {
        ArrayList<UserBean> users = new ArrayList<>();
        Object list = response instanceof HashMap ? ((HashMap) response).get("list") : null;
        if (!(list instanceof Object[])) {
            return users;
        }
        for (Object item : (Object[]) list) {
            ForumMapParser p = new ForumMapParser(item);
            UserBean user = new UserBean();
            user.setFid(forum.getId());
            user.setFuid(p.getInt("user_id", 0));
            user.setForumUsername(p.getString("username", ""));
            user.setForumAvatarUrl(p.getString("icon_url", ""));
            users.add(user);
        }
        return users;
    }
}
