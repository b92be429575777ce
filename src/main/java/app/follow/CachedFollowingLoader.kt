/*
 * Rebuilds the per-forum following groups from the cached JSON following list instead of the
 * network, and emits one value into an Rx emitter. It loads all forums and parses the cached
 * string. If both have content, it builds one group per forum and places each cached user into its
 * forum's group through FollowUserRepository's companion helpers. Otherwise it emits null. In both
 * cases it completes the emitter once.
 */
package app.follow

import app.cache.CacheManager
import app.core.JsonFieldReader
import app.model.link.ForumGroup
import app.util.ForumUtils
import app.util.ForumManager
import org.json.JSONArray
import rx.Emitter
import rx.functions.Action1

class CachedFollowingLoader<T>(val repository: FollowUserRepository) : Action1<Any> {
    override fun call(o: Any) {
        // call expects its argument to be an Emitter; any other object makes this cast throw.
        val observer = o as Emitter<Collection<ForumGroup<Any?>>?>
        val list = ForumManager.getInstance().getAllForums(repository.appContext)
        val string =
            CacheManager.getInstance(repository.appContext)
                .getString("global_pm_all_groups_following_list")
        var cachedArray: JSONArray? = null
        // A cache string that does not parse leaves cachedArray null, and the loader then emits
        // null.
        try {
            cachedArray = JSONArray(string)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both the cache and the forum list must have content. A cached user whose forum is not in
        // the list is dropped, because addUsersToGroups skips missing groups.
        if (!JsonFieldReader.isEmptyArray(cachedArray) && !ForumUtils.isCollectionEmpty(list)) {
            val groupedMap: MutableMap<String?, ForumGroup<Any?>> =
                FollowUserRepository.buildForumMap(
                    repository,
                    list
                )
            FollowUserRepository.addUsersToGroups(repository, cachedArray!!, groupedMap)
            // The values keep the forum-list order, because buildForumMap fills a LinkedHashMap.
            observer.onNext(groupedMap.values)
            observer.onCompleted()
        } else {
            observer.onNext(null)
            observer.onCompleted()
        }
    }
}
