/*
 * Maps a found member list to what removeExistingEmails returns for it, and maps null to an empty
 * list so later steps never get null.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Drops the found members already on the friends page.
 */
public class NewUsersFilter implements Func1<List, List> {
    public final EmailContactActivity activity;

    public NewUsersFilter(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public List call(List users) {
        return users == null ? new ArrayList() : EmailContactActivity.removeExistingEmails(activity, users);
    }
}
