package app.util2

import android.content.SharedPreferences
import android.preference.CheckBoxPreference

import androidx.appcompat.app.AppCompatActivity

import app.core.JsonWrapper
import app.feed.forum.ProfileUpdateRequest
import app.forum.data.FeedItem
import app.forum.feed.ForumFeedFragment
import app.ui.settings.push.ContentSettings

import rx.Observable

import java.util.ArrayList

/**
 * AnalyticsHelper's helpers that take screen classes (ForumFeedFragment, ContentSettings,
 * ProfileUpdateRequest); kept apart so AnalyticsHelper compiles before those screens do.
 */
object ScreenHelpers {
    /** Stores the boolean through [param] and returns [text] unchanged. */
    @JvmStatic fun saveBooleanPref(prefName: Boolean,
                                   param: ProfileUpdateRequest,
                                   notificationId: SharedPreferences.Editor,
                                   state: JsonWrapper,
                                   priority: String,
                                   text: Boolean): Boolean? {
        param.putBoolean(notificationId, state, priority, prefName)
        return text
    }

    @JvmStatic fun addObservableItem(fragment: ForumFeedFragment, position: Int, item: Observable<*>, rxObservables: ArrayList<Any>) {
        @Suppress("UNCHECKED_CAST")
        rxObservables.add(fragment.FeedSource(position, item as Observable<FeedItem<*>>))
    }

    @JvmStatic fun setDefaultFromPref(activity: AppCompatActivity, key: String, preference: CheckBoxPreference) {
        preference.setDefaultValue(ContentSettings.isEnabled(activity, key))
    }
}
