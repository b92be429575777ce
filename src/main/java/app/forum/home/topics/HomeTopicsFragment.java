/*
 * Holds the topics tab's ViewPager and a list of page keys that starts empty; the class adds no
 * behaviour of its own.
 */
package app.forum.home.topics;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.forum.base.BaseFragment;

/**
 * The forum home's topics tab: one page per topic list, keyed "latest", "subscribe" and "unread"
 * in tabKeys. The feed's "see all" links switch its pager to the matching page.
 */
public class HomeTopicsFragment extends BaseFragment {
    public ViewPager viewPager;
    public ArrayList<String> tabKeys = new ArrayList<>();
}
