/*
 * Click handler for one profile row. It passes the host's fragment, the clicked view, the bound
 * position and that position's current item to handleItemClick.
 */
package app.profile.adapter2;

import android.view.View;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

import d.b.a.p.profile.dialog.ProfileHost;

public class EntryItemClickListener implements View.OnClickListener {
    public final ProfileAdapter host;
    public final int position;

    public EntryItemClickListener(ProfileAdapter host, int position) {
        this.host     = host;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // host.listener must be a ProfileHost, or the cast fails.
        EntryProfileFragment.handleItemClick(((ProfileHost) host.listener).fragment, v, position, host.items.get(position));
    }
}
