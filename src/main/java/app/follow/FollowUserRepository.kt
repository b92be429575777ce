/*
 * Fetches follower and following lists over the network and exposes each as an Rx Observable, plus
 * helpers that turn JSON user arrays into UserBeans. Each fetch creates an OkTkAjaxAction on
 * subscribe and passes the response to a callback class. That class parses it through addUsers or
 * addUsersToGroups and emits one value. The grouped view relies on buildForumMap: it makes one
 * ForumGroup per forum, keyed by forum id as a string, each seeded with a trailing "view_all"
 * marker. addUsersToGroups inserts users in front of that marker. appContext is public so the
 * callbacks and CachedFollowingLoader can reach the cache and the forum list.
 */
package app.follow

import android.content.Context
import android.preference.PreferenceManager
import app.core.StringUtils
import app.model.link.ForumGroup
import app.user.UserBeanParser
import app.util.ForumUtils
import app.util2.AnalyticsHelper
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.OkTkAjaxAction
import org.json.JSONArray
import org.json.JSONObject
import rx.Emitter
import rx.Observable

class FollowUserRepository(context: Context) {
    val appContext: Context = context.applicationContext

    /**
     * The nested concatStrStrInt calls add fid, uid, my_uid, page and per_page onto the base URL
     * in that order. FollowerListCallback parses the page and emits it. This request goes through
     * getObject, while getFollowingList uses syncGetObject.
     */
    fun getFollowerList(
        fid: Int,
        uid: Int,
        myUid: Int,
        page: Int,
        perPage: Int
    ): Observable<ArrayList<UserBean>> {
        return Observable.create(
            { emitter ->
                val okTkAjaxAction = OkTkAjaxAction(appContext)
                okTkAjaxAction.getObject(
                    AnalyticsHelper.concatStrStrInt(
                        AnalyticsHelper.concatStrStrInt(
                            AnalyticsHelper.concatStrStrInt(
                                AnalyticsHelper.concatStrStrInt(
                                    AnalyticsHelper.concatStrStrInt(
                                        ForumUtils.buildBaseUrl(
                                            appContext,
                                            "https://api.forumhub.example/api/user/follower/list"
                                        ), "&fid=", fid
                                    ), "&uid=", uid
                                ), "&my_uid=", myUid
                            ), "&page=", page
                        ), "&per_page=", perPage
                    ),
                    FollowerListCallback(
                        this,
                        fid,
                        uid,
                        myUid,
                        page,
                        emitter
                    )
                )
            }, Emitter.BackpressureMode.BUFFER
        )
    }

    /**
     * The URL comes from ForumUtils.buildFollowingListUrl with the last flag false. The request
     * runs through syncGetObject, and FollowingListCallback emits the parsed page.
     */
    fun getFollowingList(
        fid: Int,
        uid: Int,
        myUid: Int,
        page: Int,
        perPage: Int
    ): Observable<ArrayList<UserBean>> {
        return Observable.create(
            { emitter ->
                OkTkAjaxAction(appContext).syncGetObject(
                    ForumUtils.buildFollowingListUrl(appContext, fid, uid, myUid, page, perPage, false),
                    FollowingListCallback(
                        this,
                        fid,
                        uid,
                        myUid,
                        page,
                        emitter
                    )
                )
            }, Emitter.BackpressureMode.BUFFER
        )
    }

    /**
     * Builds the URL with zero fid, uid and myUid and the last flag true, unlike getFollowingList.
     * FollowingGroupsCallback then turns the response into per-forum groups.
     */
    fun fetchFollowingGroups(
        page: Int,
        perPage: Int
    ): Observable<Collection<ForumGroup<Any?>?>?> {
        return Observable.create(
            { emitter ->
                AnalyticsHelper.putCurrentTime(
                    PreferenceManager.getDefaultSharedPreferences(appContext)
                        .edit(), "global_pm_last_preload_all_groups_following_list_time_v1"
                )
                OkTkAjaxAction(appContext).getObject(
                    ForumUtils.buildFollowingListUrl(appContext, 0, 0, 0, page, perPage, true),
                    FollowingGroupsCallback(
                        this,
                        emitter
                    )
                )
            }, Emitter.BackpressureMode.BUFFER
        )
    }

    companion object {
        /**
         * Reads the "list" array of data; a missing array adds nothing. Entries that fail to parse
         * or have an empty display name are skipped. Users are appended, so items already in users
         * are kept.
         */
        fun addUsers(
            repository: FollowUserRepository,
            users: ArrayList<UserBean>,
            data: JSONObject
        ) {
            val userArray = data.optJSONArray("list")
            if (userArray != null) {
                val length = userArray.length()
                for (i in 0 until length) {
                    val userBean = UserBeanParser.parseUserBean(userArray.optJSONObject(i))
                    if (userBean != null && !StringUtils.isEmpty(userBean.forumUserDisplayNameOrUserName)) {
                        users.add(userBean)
                    }
                }
            }
        }

        /**
         * Places each parsed user into the group of its fid; users whose forum has no group are
         * dropped. Each group's items must be non-empty, since the insert index is size - 1.
         */
        fun addUsersToGroups(
            repository: FollowUserRepository,
            userArray: JSONArray,
            groupedMap: MutableMap<String?, ForumGroup<Any?>>
        ) {
            val length = userArray.length()
            for (i in 0 until length) {
                val userBean = UserBeanParser.parseUserBean(userArray.optJSONObject(i))
                if (userBean != null && !StringUtils.isEmpty(userBean.forumUserDisplayNameOrUserName)) {
                    val group = groupedMap.get(userBean.fid.toString())
                    if (group != null) {
                        // insert before the trailing "view_all" entry
                        group.items!!.add(
                            group.items!!.size - 1, userBean
                        )
                    }
                }
            }
        }

        /**
         * The LinkedHashMap makes values() follow the forum list order. If two forums share an id,
         * the later forum's group replaces the earlier one.
         */
        fun buildForumMap(
            repository: FollowUserRepository,
            list: ArrayList<MelvodexForum>
        ): MutableMap<String?, ForumGroup<Any?>> {
            val linkedHashMap: MutableMap<String?, ForumGroup<Any?>> = LinkedHashMap()
            for (forum in list) {
                val group: ForumGroup<Any?> = ForumGroup<Any?>()
                group.forum = forum
                group.getItems().add("view_all")
                linkedHashMap.put(forum.id.toString(), group)
            }
            return linkedHashMap
        }
    }
}
