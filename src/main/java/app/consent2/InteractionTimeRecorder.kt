/*
 * Records the moment of the latest user interaction. It takes the current time from the shared
 * TrueTime client and stores it as a string under the last-interaction key. It then resets the
 * next resurface time to 0.
 */
package app.consent2

import app.storage.ConsentSource
import app.truetime.TimeSource as TrueTimeClient

internal object InteractionTimeRecorder {

    fun recordInteractionTime(sharedPreferencesStorage: ConsentSource) {
        val newInteractionTime = TrueTimeClient.instance.now().time

        sharedPreferencesStorage.writeString(
            sharedPreferencesStorage.preferences,
            com.selmemex.mobilesdk.util.IconMapper.SelmeMexKey.LAST_USER_INTERACTION_TIME.value,
            newInteractionTime.toString()
        )
        sharedPreferencesStorage.saveNextResurfaceTime(0L)
    }
}
