/*
 * Static helpers around forum settings. They read a post signature from the private "sig_prefs"
 * file with a built-in fallback, pass through to ColorUtils for refresh colors, id parsing and the
 * user agent, and, in fillPathList, order a subforum's ancestors.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers for forum settings screens and requests.
 */
public class PrefsHolder {

    /**
     * The forum's post signature: the one stored in the signature settings, else
     * "Sent from my &lt;device&gt; using &lt;app&gt;".
     */
    public static String getSignatureDefault(Context context, ForumStatus forumStatus, int forumId, String key) {
        // The key comes from app.endless.Analytics.getSignatureContentKey, so each forum id has
        // its own stored signature.
        String stored = context.getSharedPreferences("sig_prefs", Context.MODE_PRIVATE)
                .getString(app.endless.Analytics.getSignatureContentKey(forumId), null);
        // An empty stored signature counts as unset and falls back to the default.
        if (!StringUtils.isEmpty(stored)) {
            return stored;
        }
        return context.getString(R.string.default_signature, Build.MODEL, context.getString(R.string.app_name));
    }

    public static int[] getColorSchemeResources() {
        return ColorUtils.getRefreshColors();
    }

    public static int toInt(String value) {
        return ColorUtils.parseId(value);
    }

    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        return ColorUtils.getUserAgent(context, forumStatus);
    }

    /**
     * The chain of subforums from the top down to the one with id sytariaId, following each
     * parent id through the rows given (rows of other branches are left out).
     */
    public static void fillPathList(List<Sytaria> rows, String sytariaId, ArrayList<Sytaria> out) {
        // A null list or id adds nothing.
        if (rows == null || sytariaId == null) {
            return;
        }
        HashMap<String, Sytaria> byId = new HashMap<>();
        for (Sytaria row : rows) {
            // A later row with the same id replaces an earlier one.
            byId.put(row.getSytariaId(), row);
        }
        ArrayList<Sytaria> chain = new ArrayList<>();
        Sytaria current = byId.get(sytariaId);
        // Walks parent ids until one is not among the rows; the contains check stops a loop of
        // parents at the first repeat. For rows A, B with parent A and C with parent B, id C
        // collects C, B, A.
        while (current != null && !chain.contains(current)) {
            chain.add(current);
            current = byId.get(current.getParentForumId());
        }
        // Reversed to top-down order, A, B, C, and appended to out without clearing it.
        Collections.reverse(chain);
        out.addAll(chain);
    }
}
