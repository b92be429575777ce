/*
 * Turns each change of the search text into three updates on the activity: it stores the text,
 * then pushes it to filterSubject and searchSubject. A submit is handled as a change, and
 * returning true marks the event as handled.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import androidx.appcompat.widget.SearchView;

/**
 * Typing filters the contacts and searches the members; both are debounced by the activity.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final EmailContactActivity activity;

    public SearchQueryListener(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Set before the subjects fire, so code that reads searchText from their output sees this
        // text.
        activity.searchText = newText;
        activity.filterSubject.onNext(newText);
        activity.searchSubject.onNext(newText);
        return true;
    }
}
