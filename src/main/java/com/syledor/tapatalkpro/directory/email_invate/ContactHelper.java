/*
 * Queries the contacts provider's email rows, sorted by display name, and turns them into UserBean
 * entries for inviting. loadEmailContacts checks the permission, walks the cursor, drops empty and
 * repeated emails, applies matches, and names each bean after the contact, or after the email when
 * the name is empty. The static matches is also used by the search mapper and the friends
 * subscriber, so every page filters the same way.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.melvodex.base.model.UserBean;

import app.core.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's contacts that have an email, once per email, names from the address book.
 */
public class ContactHelper {
    public final EmailContactActivity activity;

    public ContactHelper(EmailContactActivity activity) {
        this.activity = activity;
    }

    /** Without READ_CONTACTS the list is empty; a non-empty query keeps only matching contacts. */
    public List<UserBean> loadEmailContacts(String query) {
        List<UserBean> contacts = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        HashSet<String> seen = new HashSet<>();
        Cursor c = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
        // A null cursor from the resolver is treated as having no contacts.
        if (c == null) {
            return contacts;
        }
        try {
            while (c.moveToNext()) {
                String email = c.getString(0);
                String name = c.getString(1);
                // An email is recorded as seen before the query check. A later row with the same
                // email is therefore skipped even if its name would match.
                if (StringUtils.isEmpty(email) || !seen.add(email.toLowerCase(Locale.US))) {
                    continue;
                }
                if (!matches(query, name, email)) {
                    continue;
                }
                UserBean user = new UserBean();
                user.setEmail(email);
                user.setForumUsername(StringUtils.isEmpty(name) ? email : name);
                contacts.add(user);
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            c.close();
        }
        return contacts;
    }

    /** Case-insensitive match on name or email; an empty query matches everything. */
    public static boolean matches(String query, String name, String email) {
        if (StringUtils.isEmpty(query)) {
            return true;
        }
        // Locale.US keeps lowercasing independent of the device locale; under a Turkish locale "I"
        // would otherwise lower to a dotless i and miss matches.
        String q = query.toLowerCase(Locale.US);
        return (name != null && name.toLowerCase(Locale.US).contains(q))
                || (email != null && email.toLowerCase(Locale.US).contains(q));
    }
}
