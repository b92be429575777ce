/*
 * Shows the forum's member lists as swipeable tabs. onCreate first fills the list of list types
 * from what forumStatus allows, and only then attaches the pager adapter. The adapter reads that
 * list by position both to build each MemberListFragment and to title its tab. The TabLayout is
 * then linked to the pager, and MembersTabListener receives tab selections.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.google.android.material.tabs.TabLayout;

import app.base.BaseActivity2;
import app.member.list.MemberListFragment;
import app.member.list.MembersTabListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's people: a tab per member list (MemberListFragment types 0 members or online users,
 * 2 recently joined, 1 users awaiting approval, this one for moderators only).
 */
public class MembersContainerActivity extends BaseActivity2 {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * The tab order is this order. It must be complete before setAdapter, because getCount,
     * getItem and getPageTitle all index it by pager position.
     */
    public final List<Integer> types = new ArrayList<>();

    /**
     * The forum id travels under "melvodex_forum_id". start is only another name for open.
     */
    public static void open(Activity activity, int forumId) {
        Intent intent = new Intent(activity, MembersContainerActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int forumId) {
        open(activity, forumId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_container);
        initToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.members);
        viewPager = findViewById(R.id.members_viewpager);
        tabLayout = findViewById(R.id.members_tabs);
        types.add(0);
        // With forumStatus null only the first tab (type 0) exists. The approval tab needs both
        // moderation rights and the capability flag.
        if (forumStatus != null && forumStatus.isSupportGetMemberList()) {
            types.add(2);
        }
        if (forumStatus != null && forumStatus.isCanModerate() && forumStatus.isSupportGetInactiveUsers()) {
            types.add(1);
        }
        // FragmentPagerAdapter keeps the fragments it creates, so getItem runs only for a position
        // that has none yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // MemberListFragment's arguments: "type" and "has_head_space"
                Bundle args = new Bundle();
                args.putInt("type", types.get(position));
                args.putBoolean("has_head_space", false);
                Fragment fragment = new MemberListFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                int type = types.get(position);
                // Any type other than 0 or 2 (here only 1) gets the inactive-users title.
                return getString(type == 0 ? R.string.members : type == 2 ? R.string.members_tab_recent : R.string.members_tab_inactive);
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle, so the adapter has to be set
        // before this line.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new MembersTabListener(this));
    }
}
