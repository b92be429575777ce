/*
 * Turns a task-list response into Task2 objects and pushes them through an Rx emitter, then always
 * calls onCompleted. Each JSON entry is dropped if its task_id is already in KinManager's
 * claimedOfferIds. Otherwise its fields are read with defaults, and its progress is adjusted or
 * recorded by action, using the user session, user stats and default SharedPreferences. Airdrop
 * tasks go to claimOffer instead of the list. A missing response or data array emits null instead
 * of a list.
 */
package app.feed.forum

import account.request.HttpClient
import android.preference.PreferenceManager
import app.constants.UserSession
import app.core.JsonFieldReader
import app.core.StringUtils
import app.forum.data.Task2
import app.kin.offers.KinManager
import app.model.link.UserStats
import app.network.request.ApiResponse
import app.preferences.KinStatsHelper
import app.util.ForumManager
import com.syledor.tapatalkpro.MelvodexApp
import org.json.JSONObject
import rx.Emitter

class KinTaskCallback(val emitter: Emitter<Any?>) : HttpClient.ResponseCallback<Any>() {

    override fun onResponse(o: Any?) {
        val response = ApiResponse.parse(o)
        // A null response and a missing data array both emit null rather than an empty list, so
        // subscribers must handle null as well as a list.
        if (response == null || response.dataArray == null) {
            emitter.onNext(null)
        } else {
            val list = ArrayList<Task2>()
            val dataArray = response.dataArray
            val size = dataArray.length()
            for (i in 0 until size) {
                // optJSONObject gives null for entries that are not objects; such entries leave
                // task null and are silently dropped.
                val `object`: JSONObject? = dataArray.optJSONObject(i)
                var task: Task2? = null
                if (`object` != null) {
                    val reader = JsonFieldReader(`object`)
                    val task_id = reader.getString("task_id", "")
                    if (KinManager.getInstance().claimedOfferIds.contains(task_id)) {
                        task = null
                    } else {
                        val title = reader.getString("title", "")
                        val image = reader.getString("image", "https://logos.forums.example/90-HD.jpg?v=1514449184")
                        val description = reader.getString("description", "")
                        val short_description = reader.getString("short_description", "")
                        val reward_count = reader.getInt("reward_count", 0)
                        val reward_type = reader.getString("reward_type", "")
                        val target_number = reader.getInt("target_number", 0)
                        // This is a var because several actions below override the server's
                        // progress value before the Task2 is built.
                        var current_number = reader.getInt("current_number", 0)
                        val action = reader.getString("action", "")
                        val reward_description = reader.getString("reward_description", "")
                        // For register, any logged-in user counts as done: progress becomes
                        // target_number whatever the server reported.
                        if ("register" == action && UserSession.getInstance().isLoggedIn) {
                            current_number = target_number
                        } else if ("upload_avatar" == action) {
                            // both a Melvodex ID and an avatar complete the task, either one alone counts as one step
                            if (UserSession.getInstance().hasMelvodexId() && StringUtils.isNotEmpty(UserStats.getInstance(MelvodexApp.instance.applicationContext).avatar)) {
                                current_number = target_number
                            } else if (UserSession.getInstance().hasMelvodexId() || StringUtils.isNotEmpty(UserStats.getInstance(MelvodexApp.instance.applicationContext).avatar)) {
                                // Example: with target 2, a user with only an ID or only an avatar
                                // gets 1, and a user with both gets 2. With neither, the server
                                // value stands.
                                current_number = 1
                            }
                        } else if ("follow_forum" == action) {
                            val context = MelvodexApp.instance.applicationContext
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                            // The flag is sticky. Once any followed forum has been seen, it is
                            // saved as true, so later responses mark the task done even if the
                            // forum list is empty then.
                            var alreadyFollowForum = prefs.getBoolean("Kin_already_follow_forum", false)
                            if (!alreadyFollowForum && ForumManager.ForumFollowConfig.instance.getAllForums(context).size > 0) {
                                alreadyFollowForum = true
                                prefs.edit().putBoolean("Kin_already_follow_forum", true).apply()
                            }
                            if (alreadyFollowForum) {
                                current_number = target_number
                            }
                        } else if ("like_post" == action) {
                            val context = MelvodexApp.instance.applicationContext
                            val numLikePost = KinStatsHelper.getKinLikePostCount(context)
                            // The task keeps the server's count. The stored counter is only
                            // raised, never lowered: local 3 with server 5 stores 5, while local 7
                            // with server 5 is left at 7.
                            if (numLikePost < current_number) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putInt("Kin_like_post_count", current_number).apply()
                            }
                        } else if ("post" == action) {
                            val context = MelvodexApp.instance.applicationContext
                            val repliedPostNum = PreferenceManager.getDefaultSharedPreferences(context)
                                    .getInt("Kin_replied_post_count", 0)
                            // Same raise-only rule for replies: the stored reply count moves up to
                            // the server's current_number but never down.
                            if (repliedPostNum < current_number) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putInt("Kin_replied_post_count", current_number).apply()
                            }
                        } else if ("new_topic" == action) {
                            val context = MelvodexApp.instance.applicationContext
                            val kinStartNewTopicCount = KinStatsHelper.getKinStartNewTopicCount(context)
                            // Same raise-only rule for started topics, using the helper's count as
                            // the local value to compare.
                            if (kinStartNewTopicCount < current_number) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putInt("Kin_start_new_topic_count", current_number).apply()
                            }
                        }
                        // Constructor argument order must match Task2's parameters. current_number
                        // here is the possibly adjusted value, not always the server's.
                        task = Task2(task_id, title, image, description, short_description, reward_count, reward_type, target_number, current_number, action, reward_description)
                    }
                }
                when {
                    task != null -> {
                        // airdrop tasks are claimed right away instead of being listed
                        if (task.action == "airdrop") {
                            KinManager.getInstance().claimOffer(task)
                        } else {
                            list.add(task)
                        }
                    }
                }
            }
            // The list may be empty when every entry was skipped, was claimed as an airdrop, or
            // was not an object.
            emitter.onNext(list)
        }
        emitter.onCompleted()
    }
}
