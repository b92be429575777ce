/*
 * Compares the type string of the app's top forum, fetched from ForumManager.instance, with
 * "proboards"; a null context or a missing forum gives false.
 */
package app.core;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.util.ForumManager;

/**
 * Whether this build's forum runs on ProBoards, which wants requests marked as coming from the
 * app.
 */
public class ProboardsChecker {

    public static boolean isProboards(Context context) {
        MelvodexForum forum = context == null ? null : ForumManager.instance.getTopForum(context);
        // The comparison is case-sensitive, so "ProBoards" gives false.
        return forum != null && "proboards".equals(forum.getType());
    }
}
