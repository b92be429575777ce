/*
 * Records which prefix the spinner now shows and asks the activity to rebuild its options menu, so
 * menu items can reflect the new choice. Clearing the selection keeps the last index.
 */
package app.forum.topic.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class TopicPrefixSelectListener implements AdapterView.OnItemSelectedListener {

    public final CreateTopicActivity activity;

    public TopicPrefixSelectListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPrefixIndex = position;

        activity.activity.invalidateOptionsMenu();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
