package d.b.a.p.profile.dialog;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

import app.profile.adapter2.ProfileAdapter;

// Item clicks are forwarded to the fragment by EntryItemClickListener.
public class ProfileHost implements ProfileAdapter.ItemClickListener {
    /**
     * EntryItemClickListener casts the adapter's listener to this class to read this field.
     */
    public final EntryProfileFragment fragment;

    public ProfileHost(EntryProfileFragment fragment){this.fragment=fragment;}
}
