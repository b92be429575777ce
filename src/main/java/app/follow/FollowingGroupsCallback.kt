/*
 * Handles the all-forums following response. It groups followed users by forum, refreshes the
 * cached following list that CachedFollowingLoader reads, and saves each forum's following list.
 * It needs the local forum list first, and with none it emits null. Otherwise it builds groups
 * with buildForumMap and fills them from the response's "list". It then emits the group values,
 * which remain bare "view_all" groups when the response holds no users.
 */
package app.follow

import app.cache.CacheManager
import app.core.JsonFieldReader
import app.model.link.ForumGroup
import account.request.ApiClient
import app.network.request.ApiResponse
import app.util.ForumUtils
import app.util.ForumManager
import com.melvodex.base.model.UserBean
import org.json.JSONArray
import rx.Emitter

class FollowingGroupsCallback(
    private val repository: FollowUserRepository,
    private val emitter: Emitter<Collection<ForumGroup<Any?>?>?>
) : ApiClient.AjaxCallback<Any>() {
    override fun onResult(responseObj: Any?) {
        val appContext = repository.appContext
        val list = ForumManager.getInstance().getAllForums(appContext)
        // With no forums, the cache is left unchanged and null is emitted, as
        // CachedFollowingLoader does in the same case.
        if (ForumUtils.isCollectionEmpty(list)) {
            emitter.onNext(null)
            emitter.onCompleted()
            return
        }
        val groupedMap: MutableMap<String?, ForumGroup<Any?>> =
            FollowUserRepository.buildForumMap(
                repository,
                list
            )
        val apiResponse = ApiResponse.parse(responseObj)
        if (apiResponse != null && apiResponse.data != null) {
            val followingArray = apiResponse.data.optJSONArray("list")
            // A present but empty "list" writes "[]" to the cache, and CachedFollowingLoader then
            // emits null instead of old users. A response without a "list" key leaves the previous
            // cache in place.
            if (apiResponse.data.has("list") && JsonFieldReader.isEmptyArray(
                    followingArray
                )
            ) {
                val cacheManager = CacheManager.getInstance(
                    repository.appContext
                )
                cacheManager.putString("global_pm_all_groups_following_list", JSONArray().toString())
            }
            if (!JsonFieldReader.isEmptyArray(followingArray)) {
                val cacheManager = CacheManager.getInstance(
                    repository.appContext
                )
                // The raw array is cached before grouping, so the cache keeps every entry,
                // including users that addUsersToGroups drops because their forum is not in the
                // forum list.
                cacheManager.putString(
                    "global_pm_all_groups_following_list",
                    followingArray.toString()
                )
                FollowUserRepository.addUsersToGroups(repository, followingArray, groupedMap)
                for (forum in list!!) {
                    val userBeans: ForumGroup<*>? =
                        groupedMap.get(
                            forum.id.toString()
                        )
                    // More than one item means at least one user besides the trailing "view_all"
                    // marker.
                    if (userBeans != null && userBeans.items!!
                            .size > 1
                    ) {
                        val convertedLists: MutableList<UserBean> = ArrayList()
                        for (obj in userBeans.items!!) {
                            // Filters out the "view_all" marker string, leaving only the users.
                            if (obj is UserBean) {
                                convertedLists.add(obj)
                            }
                        }
                        if (ForumUtils.isNotEmpty(convertedLists)) {
                            // Saved under each forum's own id and userIdInt, because this response
                            // spans all forums rather than one fid and myUid.
                            ProfileFollowChecker.saveFollowingList(
                                forum.id,
                                forum.userIdInt,
                                convertedLists
                            )
                        }
                    }
                }
            }
        }
        emitter.onNext(groupedMap.values)
        emitter.onCompleted()
    }
}
