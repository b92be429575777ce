/*
 * Serves a caller-supplied list of BaseFragment instances by position, with the page count taken
 * from the list size.
 */
package app.endless.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.lifecycle.BaseFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter<T extends BaseFragment> extends FragmentStatePagerAdapter {

    /**
     * getItem returns these same instances, so each position maps to its list entry rather than to
     * a newly created fragment.
     */
    public List<T> fragments;

    public TabPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * With null, restoreState gets no saved fragment states back, and pages come from the list
     * again.
     */
    @Override
    public Parcelable saveState() {
        // Pager state is not saved.
        return null;
    }
}
