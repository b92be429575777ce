/*
 * Pager adapter that serves search pages and tab titles from two parallel lists, where titles[i]
 * labels fragments[i]. The page count comes from the fragments list only.
 */
package app.person.holder;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public List<SearchPage> fragments;
    public List<String>          titles;

    public TabPagerAdapter(FragmentManager supportFragmentManager, List<SearchPage> fragments, List<String> titles) {
        super(supportFragmentManager);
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
        // Returning null means the pager saves no fragment states for later restoration.
        return null;
    }
}
