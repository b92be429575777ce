/*
 * Handles a tap in the prefix choice dialog. The tapped row's index picks a string from the
 * adapter's actions list, and that string goes to the create-topic screen's static selection
 * handler.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import ui.topic.list.MenuItemAdapter;

public class PrefixChoiceListener implements DialogInterface.OnClickListener {

    public final MenuItemAdapter choices;
    public final CreateTopicActivity activity;

    public PrefixChoiceListener(CreateTopicActivity activity, MenuItemAdapter choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String choice = choices.actions.get(which);
        CreateTopicActivity.selectChoice(activity, choice);
    }
}
