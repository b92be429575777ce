/*
 * Filters AllSytariaListActivity's subforum list as the user types. After each edit it clears the
 * adapter, then starts a SytariaSearchThread for the new text or, for blank text, restores the
 * full list through showAllSubforums. Nothing happens until the activity has an adapter and a
 * non-empty allSubforums.
 */
package app.ui.settings.push;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.core.StringUtils;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public class SytariaSearchWatcher implements TextWatcher {
    public final AllSytariaListActivity activity;

    public SytariaSearchWatcher(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String strNew = String.valueOf(s);
        if (activity.adapter == null || activity.allSubforums == null || activity.allSubforums.size() == 0)
            return;
        activity.listView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
        // The list stays empty from this point until the search thread or showAllSubforums fills
        // it again.
        activity.adapter.getData().clear();
        activity.adapter.notifyDataSetChanged();
        // Text made only of whitespace counts as empty, so typing "  " shows all subforums.
        if (!StringUtils.isEmpty(strNew.trim())) {
            new SytariaSearchThread(activity, strNew).start();
        } else {
            activity.showAllSubforums();
        }
    }
}
