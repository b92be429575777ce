/*
 * Adapter item-action listener for the group settings list, holding a final reference to the
 * settings activity passed at construction.
 */
package com.syledor.tapatalkpro.forum.createforum;

import app.forum.groupedit.GroupSettingsAdapter;

public class GroupSettingsListener implements GroupSettingsAdapter.ItemActionListener {
    public final NewGroupSettingsActivity activity;

    public GroupSettingsListener(NewGroupSettingsActivity activity) {
        this.activity = activity;
    }
}
