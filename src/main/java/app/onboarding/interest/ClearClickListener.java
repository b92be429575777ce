/*
 * Click handler that only empties the text of the search screen's input field and changes nothing
 * else itself.
 */
package app.onboarding.interest;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

public class ClearClickListener implements View.OnClickListener {
    public final ObForumSearchActivity activity;

    public ClearClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchInput.setText("");
    }
}
