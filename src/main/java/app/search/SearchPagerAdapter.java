/*
 * Pager adapter over a list of search fragments and a parallel list of tab titles, matched by
 * position.
 */
package app.search;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.endless.pager.TabPagerAdapter;

public class SearchPagerAdapter extends TabPagerAdapter {

    public List<BaseSearchFragment> fragments;
    public List<String> titles;

    public SearchPagerAdapter(FragmentManager fm, List<BaseSearchFragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state, so the pager has nothing from this adapter to
        // restore on recreation.
        return null;
    }
}
