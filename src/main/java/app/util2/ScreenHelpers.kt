/*
 * Gives a checkbox preference the default that ContentSettings.isEnabled reports for the same key
 * in this activity, so a preference built in code starts from that stored setting.
 */
package app.util2

import android.preference.CheckBoxPreference

import androidx.appcompat.app.AppCompatActivity

import app.ui.settings.push.ContentSettings

/**
 * AnalyticsHelper's helpers that take screen classes (ContentSettings); kept apart so
 * AnalyticsHelper compiles before those screens do.
 */
object ScreenHelpers {
    @JvmStatic fun setDefaultFromPref(activity: AppCompatActivity, key: String, preference: CheckBoxPreference) {
        preference.setDefaultValue(ContentSettings.isEnabled(activity, key))
    }
}
