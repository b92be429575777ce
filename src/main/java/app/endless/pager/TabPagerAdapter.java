package app.endless.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.lifecycle.BaseFragment;

import i.n.d.o_2;
import i.n.d.u_2;

import java.util.List;

/**
 * Pager adapter backed directly by the given fragment list. The list is kept by reference, so the
 * caller's later changes show up here.
 */
public class TabPagerAdapter<T extends BaseFragment> extends u_2 {

    public List<T> fragments;

    public TabPagerAdapter(o_2 fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        // Position must lie in 0..getCount()-1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Parcelable saveState() {
        // Pager state is not saved.
        return null;
    }
}
