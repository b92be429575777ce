/*
 * Reads follow relations from the local follow-relation DAO for the host's list type and emits
 * them as a single list, then completes. Forum lists use the host's forumId and currentUserId.
 */
package app.follow.list;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class FollowListFetcher implements Action1<Emitter<ArrayList<UserBean>>> {

    public final FollowListFragment host;

    public FollowListFetcher(FollowListFragment host) {
        this.host = host;
    }

    @Override
    public void call(Emitter<ArrayList<UserBean>> emitter) {
        // A list type matching none of the four cases emits this list empty.
        ArrayList<UserBean> fList = new ArrayList<>();
        // Forum lists are scoped by forumId and currentUserId. The Melvodex-wide lists take no
        // arguments.
        if (host.followListType == FollowListType.FORUM_PROFILE_FOLLOWING) {
            // following in forum
            fList.addAll(TkForumDaoCore.getFollowRelationDao()
                    .getFollowingInForum(host.forumId, host.currentUserId));
        } else if (host.followListType == FollowListType.FORUM_PROFILE_FOLLOWERS) {
            // followers in forum
            fList.addAll(TkForumDaoCore.getFollowRelationDao()
                    .getFollowersInForum(host.forumId, host.currentUserId));
        } else if (host.followListType == FollowListType.AUID_PROFILE_FOLLOWING) {
            fList.addAll(TkForumDaoCore.getFollowRelationDao().getFollowingInMelvodex());
        } else if (host.followListType == FollowListType.AUID_PROFILE_FOLLOWERS) {
            fList.addAll(TkForumDaoCore.getFollowRelationDao().getFollowersInMelvodex());
        }
        // Exactly one list is emitted before completion, so subscribers get the whole result in
        // one onNext call.
        emitter.onNext(fList);
        emitter.onCompleted();
    }
}
