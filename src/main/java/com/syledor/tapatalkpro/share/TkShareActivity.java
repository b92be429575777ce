/*
 * Takes an Android share intent, stores its payload in the ShareDataCache instance, and then shows
 * a two-tab pager of fragments to a logged-in user. onCreate clears the cache and copies the
 * trackevent_value extra into it. For ACTION_SEND text or images, or ACTION_SEND_MULTIPLE images,
 * it writes the payload under fixed keys with pending set to false. A user who is not logged in is
 * sent to ObEntryActivity and this screen finishes. The pager is built in onCreate only when the
 * storage-permission check passes; otherwise it is built from onRequestPermissionsResult for
 * request code 2. Back, home-up and onDestroy (while pending is true) clear the cache, and onStart
 * finishes the screen while pending is true.
 */
package com.syledor.tapatalkpro.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.base.BaseActivity;
import app.endless.Analytics;
import app.endless.PermissionRationaleDialog;
import app.endless.ThemeUtils;
import app.teldara.TeldaRaFragment;
import app.teldara.FollowListFragment;
import app.teldara.ShareDataCache;
import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.StringUtils;

import androidx.fragment.app.FragmentStatePagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TkShareActivity extends BaseActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    /**
     * Set in onCreate only for a logged-in user; setupViewPager reads it, so it must be filled
     * before that method runs, and its order fixes the tab order.
     */
    public List<Fragment> fragments;

    public String trackEvent;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ShareDataCache.getInstance().clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_activity);
        initToolbar(toolbar = findViewById(R.id.toolbar));
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        toolbar = findViewById(R.id.toolbar);
        // The cast needs the toolbar's parent to be an AppBarLayout, or it throws
        // ClassCastException; the flags value 5 set below is SCROLL_FLAG_SCROLL (1) plus
        // SCROLL_FLAG_ENTER_ALWAYS (4).
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // scroll and enter-always flags
        layoutParams.setScrollFlags(5);
        toolbar.setLayoutParams(layoutParams);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.share_image_buttom));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // Cleared before filling so entries from an earlier share never mix with this one;
        // trackEvent is written after the clear so it is not wiped.
        ShareDataCache.getInstance().clear();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        trackEvent = intent.getStringExtra("trackevent_value");
        ShareDataCache.getInstance().trackEvent = trackEvent;
        // Only ACTION_SEND with text/plain or image types, and ACTION_SEND_MULTIPLE with image
        // types, add entries; anything else leaves the cache with just trackEvent after the clear.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                ShareDataCache cache = ShareDataCache.getInstance();
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                cache.pending = false;
                cache.data.put("text", text);
            } else if (type.startsWith("image/")) {
                Uri imgUrl = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                UploadFileInfo fileInfo = Analytics.getUploadFileInfoLegacy(this, imgUrl);
                if (StringUtils.isNotEmpty(fileInfo.getPath())) {
                    fileInfo.setUri(Uri.fromFile(new File(fileInfo.getPath())));
                }
                ShareDataCache cache = ShareDataCache.getInstance();
                cache.pending = false;
                cache.data.put("img_url", imgUrl);
                ShareDataCache infoCache = ShareDataCache.getInstance();
                infoCache.pending = false;
                infoCache.data.put("image_file_info", fileInfo);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // Filled in the same order as imageUris, so index i of image_file_info describes
                // index i of img_urls.
                List<UploadFileInfo> fileInfos = new ArrayList<>();
                for (Uri uri : imageUris) {
                    UploadFileInfo fileInfo = Analytics.getUploadFileInfoLegacy(this, uri);
                    if (StringUtils.isNotEmpty(fileInfo.getPath())) {
                        fileInfo.setUri(Uri.fromFile(new File(fileInfo.getPath())));
                    }
                    fileInfos.add(fileInfo);
                }
                ShareDataCache cache = ShareDataCache.getInstance();
                cache.pending = false;
                cache.data.put("img_urls", imageUris);
                ShareDataCache infoCache = ShareDataCache.getInstance();
                infoCache.pending = false;
                // Here image_file_info holds a List, while the single-image branch stores one
                // UploadFileInfo under the same key, so readers must tell them apart by type.
                infoCache.data.put("image_file_info", fileInfos);
            }
        }

        if (UserSession.getInstance().isLoggedIn()) {
            // Position 0 is FollowListFragment and position 1 TeldaRaFragment, matching the people
            // and groups titles in getPageTitle.
            fragments = new ArrayList<>();
            FollowListFragment followListFragment = new FollowListFragment();
            TeldaRaFragment teldaRaFragment = new TeldaRaFragment();
            fragments.add(followListFragment);
            fragments.add(teldaRaFragment);
            // When the check returns false, onCreate returns here: the pager stays unset until
            // onRequestPermissionsResult, and the share event at the end is not tracked.
            if (!ColorUtils.checkStoragePermission(this)) {
                return;
            }
            setupViewPager();
        } else {
            // Not logged in: fragments stays null, onboarding opens, this screen finishes, and the
            // share event below is still tracked.
            startActivity(new Intent(this, ObEntryActivity.class));
            finish();
        }
        MelvodexTracker.getInstance().trackEvent("Share To Melvodex");
    }

    public final void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        TabLayout tabs = tabLayout;
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // register the listener only once
        tabs.addOnTabSelectedListener(tabListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ShareDataCache.getInstance().clear();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // onCreate sets pending to false whenever it stores shared data, so in that case the cache
        // is not cleared here.
        if (ShareDataCache.getInstance().pending) {
            ShareDataCache.getInstance().clear();
        }
        super.onDestroy();
    }

    /**
     * Non-static inner class so getPageTitle can call the activity's getString; it hands out the
     * given fragment instances by index.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles exist only for positions 0 and 1; any other position falls back to the
            // PagerAdapter default.
            if (position == 0) {
                return getString(R.string.uppercase_people);
            }
            if (position == 1) {
                return getString(R.string.uppercase_groups);
            }
            return super.getPageTitle(position);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (ShareDataCache.getInstance().pending) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled. A denial in the first result opens a rationale dialog
        // with the same code; a grant, or an empty result array, builds the pager.
        if (requestCode == 2) {
            if (grantResults.length > 0 &&
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionRationaleDialog(this, 2).showRationaleDialog();
            } else {
                setupViewPager();
            }
        }
    }
}
