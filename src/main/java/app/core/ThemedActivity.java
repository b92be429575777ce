/*
 * Lets a themed screen hand ForumThemeHelper its toolbar, its forum and itself. The two default
 * methods return the activity from getThemeHelper, once as a Context and once as a
 * LifecycleActivity.
 */
package app.core;

import androidx.appcompat.widget.Toolbar;

import com.melvodex.base.model.MelvodexForum;

import app.lifecycle.LifecycleActivity;

/**
 * A screen themed with its forum's color: ForumThemeHelper reads the forum and the activity
 * through this.
 */
public interface ThemedActivity {

    /** The activity itself, as context and lifecycle owner. */
    LifecycleActivity getThemeHelper();

    Toolbar getToolbar();

    /** The forum whose color themes the screen; may be null. */
    MelvodexForum getForum();

    default android.content.Context getThemeContext() {
        // This compiles only because LifecycleActivity is a Context, so no cast is needed.
        return getThemeHelper();
    }

    default LifecycleActivity getActivity() {
        return getThemeHelper();
    }
}
