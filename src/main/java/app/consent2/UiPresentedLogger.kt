/*
 * Consent callback that ignores its result and error and logs that the UI was presented.
 */
package app.consent2

import app.callback.ConsentCallback
import app.feed.helper.FeedHelper

class UiPresentedLogger : ConsentCallback {

    override fun onResult(result: Boolean, error: ErrorMessage?) {
        FeedHelper.logDebug(this, "UI presented")
    }
}
