/*
 * Turns award notification responses into PostAward display items. parseNotificationList reads an
 * engine map whose result array holds award records. It keeps only the silver, gold, diamond and
 * gold point types, highlights the giver's and the receiver's names in the message, and chooses an
 * icon by type. parseVipAwardList reads a JSON data array of VIP gifts and builds one fixed-text
 * item per giver. Both format the time as relative or absolute according to a setting read at
 * construction, and both fall back to the current date when a time can't be parsed.
 */
package app.thread.ui

import android.content.Context
import android.text.Html
import app.network.request.ApiResponse
import app.user.UserBeanParser
import app.core.DateUtils
import app.core.ForumMapParser
import app.core.StringUtils
import app.forum.data.PostAward
import com.boiseriders.R
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.engine.EngineResponse
import org.json.JSONArray
import java.util.Date
import java.util.regex.Pattern

/**
 * Maps award responses to lists of PostAward
 */
class NotificationMapper(context: Context, val forumStatus: ForumStatus) {

    /**
     * The application context is stored instead of the given one, so the mapper keeps no reference
     * to the caller's own context. The fetchers also pass this context to their network calls.
     */
    val appContext: Context = context.applicationContext

    /**
     * Read once at construction, so a later change to the setting only affects new mappers. True
     * selects relative "time ago" text and false selects absolute timestamps.
     */
    val useLocalTime = DateUtils.isSmartTimeEnabled(context)

    /**
     * convert username at text to html:
     * for example:
     *
     * this content:
     * username: abc
     * message: thank you abc
     *
     * will be converted to:
     * thank you <font color='#f0642c'>abc</font>
     */
    fun highlightUsername(wholeText: String, username: String): String {
        // color used to mark the username
        val color = if (StringUtils.isEmpty(forumStatus.melvodexForum.color)) "#f0642c" else forumStatus.melvodexForum.color
        // The lookarounds match the name only as a whole word bounded by whitespace or the text
        // ends, ignoring case. Pattern.quote makes regex characters in the name literal. With name
        // abc, "thank you abc" gets wrapped, while "abcd" and "abc," do not. The escaped
        // replacement keeps a $ or a backslash in the name or color from being read as a group
        // reference. The inserted text uses the given spelling of the name, not the matched case.
        return wholeText.replace(
            Regex("((?<=^)|(?<=\\s))${Pattern.quote(username)}((?=$)|(?=\\s))", RegexOption.IGNORE_CASE),
            Regex.escapeReplacement("<font color='$color'>$username</font>")
        )
    }

    companion object {

        /**
         * These are the award type codes read from the response. A record whose type is in none of
         * these sets is skipped, and the set it falls in chooses its icon.
         */
        private val silverTypes  = setOf(4, 15)
        private val goldTypes    = setOf(5)
        private val diamondTypes = setOf(6)

        private val goldPointTypes = setOf(13, 14, 17)

        /**
         * @return a List of PostAward.
         */
        internal fun parseNotificationList(mapper: NotificationMapper, response: EngineResponse<*>?): List<PostAward> {

            // When the response shape is not as expected, this list is returned empty, so callers
            // still get a list.
            val notificationList = mutableListOf<PostAward>()

            // if json structure is invalid, just return an empty list
            if (response == null || response.response !is HashMap<*, *>) return notificationList

            val result = response.response as HashMap<*, *>

            // A missing or non-array result key gives an empty list, and elements that are not
            // maps are ignored.
            if (result["result"] is Array<*>) {
                val listArray = result["result"] as Array<*>
                listArray.forEach { o ->
                    if (o is HashMap<*, *>) {
                        // Unchecked cast that treats the record's keys as strings for
                        // ForumMapParser.
                        val map = o as HashMap<String, Any?>
                        val parser = ForumMapParser(map)

                        // A missing type becomes -1, which matches none of the sets, so such
                        // records are dropped.
                        val type = parser.optInteger("type", -1)

                        // filter silver / gold / diamond / gold point events
                        if (type in silverTypes || type in goldTypes || type in diamondTypes || type in goldPointTypes) {

                            val fromUser = UserBean()
                            // A missing id defaults to ForumMapParser.DEFAULT_INTEGER and a
                            // missing name to an empty string; the receiver is read the same way.
                            fromUser.fuid = parser.optInteger("user_id", ForumMapParser.DEFAULT_INTEGER)
                            fromUser.forumUsername = parser.optString("username", "")

                            val toUser = UserBean()
                            toUser.fuid = parser.optInteger("receive_user_id", ForumMapParser.DEFAULT_INTEGER)
                            toUser.forumUsername = parser.optString("receive_username", "")

                            // The giver's name is highlighted first and then the receiver's, each
                            // only when its display-or-user name is non-empty. The result is then
                            // parsed as HTML into styled text.
                            val fromHtmlContent = parser.optString("message", "")
                                .run {
                                    if (StringUtils.isNotEmpty(fromUser.forumUserDisplayNameOrUserName)) {
                                        mapper.highlightUsername(this, fromUser.forumUserDisplayNameOrUserName)
                                    } else this
                                }
                                .run {
                                    if (StringUtils.isNotEmpty(toUser.forumUserDisplayNameOrUserName)) {
                                        mapper.highlightUsername(this, toUser.forumUserDisplayNameOrUserName)
                                    } else this
                                }
                                .let { Html.fromHtml(it) }

                            // A missing or unparseable time falls back to now.
                            val date = DateUtils.parseDate(parser.optString("time", "")) ?: Date()

                            // Date.time is in milliseconds, and integer division by 1000 passes
                            // whole seconds: 1700000000123 becomes 1700000000.
                            val time = if (mapper.useLocalTime) {
                                DateUtils.formatTimeAgo(mapper.appContext, date.time / 1000)
                            } else {
                                DateUtils.formatTimestamp(mapper.appContext, date.time / 1000)
                            }

                            // The else branch can only be a gold point type, because the filter
                            // above admitted no other types.
                            val imageID = when (type) {
                                in silverTypes  -> R.drawable.tk_notification_silver_award_icon
                                in goldTypes    -> R.drawable.tk_notification_gold_award_icon
                                in diamondTypes -> R.drawable.tk_notification_diamond_award_icon
                                else            -> R.drawable.tk_notification_gold_point_icon // must be in goldPointTypes
                            }

                            // The raw millisecond time is kept alongside the formatted string.
                            val award = PostAward(fromUser, toUser, fromHtmlContent, imageID, time, date.time)
                            notificationList.add(award)
                        }
                    }
                }
            }

            return notificationList
        }

        internal fun parseVipAwardList(
            mapper: NotificationMapper,
            apiResponse: ApiResponse?
        ): MutableList<PostAward> {

            // A null response or a missing data array returns this list empty. All items built
            // below share one empty UserBean as their receiver.
            val notificationList = mutableListOf<PostAward>()

            if (apiResponse == null) return notificationList

            // receiver is not a user
            apiResponse.dataArray?.let { array: JSONArray ->

                val receiver = UserBean()

                for (i in 0 until array.length()) {
                    // Entries that are not JSON objects are skipped.
                    val item = array.optJSONObject(i) ?: continue

                    // Entries without parseable giver_details are skipped entirely.
                    val giver = UserBeanParser.parseMinimalUserBean(item.optJSONObject("giver_details")) ?: continue

                    val dateStr = item.optString("created", "")
                    val date = DateUtils.parseDate(dateStr) ?: Date()

                    val time = if (mapper.useLocalTime) {
                        DateUtils.formatTimeAgo(mapper.appContext, date.time / 1000)
                    } else {
                        DateUtils.formatTimestamp(mapper.appContext, date.time / 1000)
                    }

                    // Uses the same forum color fallback as highlightUsername. The whole giver
                    // name is colored, put into the localized string's argument, and parsed as
                    // HTML.
                    val color = if (StringUtils.isEmpty(mapper.forumStatus.melvodexForum.color)) "#f0642c" else mapper.forumStatus.melvodexForum.color
                    val name = giver.forumUsernameOrTapaUserName
                    val htmlContent = Html.fromHtml(
                        mapper.appContext.getString(
                            R.string.someoneAward1MonthVipToAuthor,
                            "<font color='$color'>$name</font>"
                        )
                    )

                    // Every VIP item gets the same VIP icon.
                    val award = PostAward(giver, receiver, htmlContent, R.drawable.tk_notification_vip_award_icon, time, date.time)

                    notificationList.add(award)
                }
            }

            return notificationList
        }
    }
}
