/*
 * Callback for a profile update request that reacts only to a JSON success, by posting the
 * update-profile message event; list successes and failures are ignored.
 */
package app.dialogs

import app.feed.forum.ProfileUpdateRequest
import app.model.link.OrderedItem
import app.network.request.ApiResponse
import app.util2.AnalyticsHelper
import org.json.JSONObject

class ProfileUpdateListener : ProfileUpdateRequest.ApiCallback() {

    override fun onSuccess(response: ApiResponse, jsonObject: JSONObject) {
        AnalyticsHelper.postMessageEvent("com.syledor.tapatalkpro.activity|update_user_profile")
    }

    override fun onSuccess(response: ApiResponse, list: ArrayList<OrderedItem>) {
    }

    override fun onFailure(response: ApiResponse, jsonObject: JSONObject) {
    }
}
