/*
 * Builds a forum search screen whose tabs depend on the channel named in the launching intent,
 * then sends typed text through a debounced subject to whichever tab is showing. The static start
 * methods pack the forum id, channel, hint and scope ids into the intent, and onCreate reads them
 * back. Tabs are built either at once or after the forum status loads on a background thread.
 * setupTabs fills parallel fragment and title lists, styles the tabs, attaches the text and key
 * listeners and creates searchSubject, so the listeners and the keyword and history methods depend
 * on it having run first. Search history is one cached list kept oldest first and shown newest
 * first, capped at five.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.search.ForumSearchMapFunc;
import app.search.ForumSearchSubscriber;
import app.base.BaseActivity2;
import app.search.BaseSearchFragment;
import app.search.SearchUserFragment;
import app.search.TopicSearchFragment2;
import app.onboarding.interest.SearchResultSubscriber;
import app.search.SearchTabListener;
import app.search.SearchPagerAdapter;
import app.search.ForumSearchFragment;
import app.search.TopicSearchFragment;
import app.search.SearchRequest;
import app.endless.Analytics;
import app.cache.CacheManager;
import app.util.ForumUtils;
import app.util.ForumManager.ForumFollowConfig;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.core.ForumThemeHelper;

import com.badoo.mobile.util.WeakHandler;
import com.boiseriders.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Search screen for one forum. The "extra_channel" extra picks which search tabs are built:
 * global, thread, sytaria or member. Every start method returns without launching when the forum
 * is null.
 */
public class ForumSearchActivity extends BaseActivity2 implements View.OnClickListener {

    public TtfTypeEditText searchInput;
    public View clearButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public SearchPagerAdapter pagerAdapter;
    public String sytariaId;
    public String threadId;
    public String channel;
    /**
     * Last keyword pushed into searchSubject; afterTextChanged compares the field text against it
     * to avoid re-sending the same text, and onSaveInstanceState keeps it across recreation.
     */
    public String searchKeyword;
    /**
     * Read from the "search_keyword" extra; when non-empty, setupTabs prefills the field and
     * searches straight away, and the delayed keyboard popup is skipped.
     */
    public String initialKeyword;
    public String searchHint;
    /**
     * Parallel to tabTitles: entry i of each list belongs to pager page i and tab i, and onNext
     * picks the fragment by the pager's current index.
     */
    public List<BaseSearchFragment> fragments;
    public List<String> tabTitles;
    /**
     * Oldest keyword first, newest last; null until it is loaded from the cache or first saved.
     */
    public ArrayList<String> searchHistory;
    /**
     * Created in setupTabs, so it is null until the tabs exist.
     */
    public PublishSubject<String> searchSubject;
    /**
     * Static, so one value is shared by every instance; it is true for searches from the
     * Enter/Search key or a prefilled keyword and false after typing, and each debounced search
     * passes it to the fragment.
     */
    public static boolean immediateSearch;

    /**
     * Sets the inherited forumStatus field from outside the instance and returns the same value,
     * so the call can sit inside an expression.
     */
    public static ForumStatus setForumStatus(ForumSearchActivity activity, ForumStatus forumStatus) {
        activity.forumStatus = forumStatus;
        return forumStatus;
    }

    /**
     * Builds a single posts tab scoped to threadId; defaultSearch becomes hint text, not a
     * keyword, so nothing is searched on open.
     */
    public static void startThreadSearch(Context context, MelvodexForum forum, String threadId, String defaultSearch) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("thread_id", threadId);
        intent.putExtra("extra_recommend", false);
        intent.putExtra("extra_hint", defaultSearch);
        intent.putExtra("extra_channel", "channel_thread");
        context.startActivity(intent);

    }

    /**
     * Opens the single members tab, using the members string as the hint text.
     */
    public static void startMemberSearch(Context context, MelvodexForum forum) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("extra_hint", context.getString(R.string.members));
        intent.putExtra("extra_recommend", true);
        intent.putExtra("extra_channel", "channel_member");
        context.startActivity(intent);

    }

    /**
     * Same as startGlobalSearch plus the "search_keyword" extra, which makes setupTabs fill in the
     * field and run the search on open.
     */
    public static void startGlobalSearchWithKeyword(Context context, MelvodexForum forum, String defaultKeyword) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("extra_recommend", true);
        intent.putExtra("extra_channel", "channel_global");
        intent.putExtra("search_keyword", defaultKeyword);
        context.startActivity(intent);
    }

    public static void startGlobalSearch(Context context, MelvodexForum forum) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("extra_recommend", true);
        intent.putExtra("extra_channel", "channel_global");
        context.startActivity(intent);
    }

    /**
     * Scopes the topic, post and title tabs to sytariaId; as with the thread search, defaultSearch
     * only fills the hint.
     */
    public static void startSytariaSearch(Context context, MelvodexForum forum, String sytariaId, String defaultSearch) {
        if (forum == null)
            return;
        Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("sytaria_id", sytariaId);
        intent.putExtra("extra_recommend", false);
        intent.putExtra("extra_hint", defaultSearch);
        intent.putExtra("extra_channel", "channel_sytaria");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the forum and last keyword come from the saved bundle written by
        // onSaveInstanceState rather than from the intent.
        if (savedInstanceState != null) {
            int forumId = savedInstanceState.getInt("melvodex_forum_id");
            forum = ForumFollowConfig.INSTANCE.getForum(forumId);
            searchKeyword = savedInstanceState.getString("search_keyword");
        }
        setContentView(R.layout.layout_tk_search_container);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setBackgroundColor(ColorUtils.getColorByTheme(this, R.color.glay_e8e8e8, R.color.all_black));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        View toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        searchInput = (TtfTypeEditText) findViewById(R.id.search);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        Intent intent = getIntent();
        intent.getBooleanExtra("extra_recommend", false);
        searchHint = intent.getStringExtra("extra_hint");
        sytariaId = intent.getStringExtra("sytaria_id");
        threadId = intent.getStringExtra("thread_id");
        channel = intent.getStringExtra("extra_channel");
        initialKeyword = intent.getStringExtra("search_keyword");

        // Tabs need the forum status. If it is not loaded yet, it is fetched off the main thread
        // and ForumSearchSubscriber takes over on the main thread. Otherwise the tabs are built at
        // once.
        if (ForumSearchActivity.this.forumStatus == null) {
            // bindToLifecycle ties the load to the activity lifecycle, so the tab setup callback
            // is not delivered to a destroyed screen.
            loadForum(forumId)
                    .flatMap(new ForumSearchMapFunc(this))
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ForumSearchSubscriber(this));
        } else {
            setupTabs();
        }

        // Runs after 500 ms so the layout is ready; a prefilled keyword already shows results, so
        // the keyboard is only raised when there is none.
        Runnable showKeyboard = new Runnable() {
            @Override
            public void run() {
                if (!(initialKeyword != null && !"".equals(initialKeyword))) {
                    ForumSearchActivity.this.searchInput.requestFocus();
                    ForumUtils.showKeyboardForView(ForumSearchActivity.this, ForumSearchActivity.this.searchInput);
                }
            }
        };
        WeakHandler mHandler = new WeakHandler();
        mHandler.postDelayed(showKeyboard, 500L);

        Analytics.logEvent("forum_search", forumStatus, true);
    }

    @Override
    public void onPause() {
        // Hides the keyboard and drops focus so it does not stay open over the next screen.
        super.onPause();
        ForumUtils.hideKeyboardFromView(this, searchInput);
        searchInput.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dark clear icon is used only when both the forum theme and the device theme are
        // light; every other combination gets the themed icon.
        if (ForumThemeHelper.INSTANCE.isLightTheme(this))
            if (DeviceUtils.isLightTheme(this)) {
                clearButton.setBackground(ColorUtils.getDarkDrawable(this, R.drawable.explore_search_deleteicon));
            } else {
                clearButton.setBackground(ColorUtils.getThemedDrawable(this, R.drawable.explore_search_deleteicon));
            }
        else
            clearButton.setBackground(ColorUtils.getThemedDrawable(this, R.drawable.explore_search_deleteicon));

        MelvodexTracker.getInstance().trackEvent("Forum Search: View");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needs forum to be non-null; the id and keyword written here are what onCreate reads
        // back.
        outState.putInt("melvodex_forum_id", forum.getId());
        outState.putString("search_keyword", searchKeyword);
    }

    /**
     * Channel example: global on a non-lite forum gives five pages (forums, topics, posts, titles,
     * members at indexes 0 to 4); on a lite forum the forums page is dropped, so topics sits at 0
     * and members at 3.
     */
    public void setupTabs() {
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        immediateSearch = false;
        if (channel.equals("channel_global")) {
            if (!forum.isLiteMode())
                fragments.add(new ForumSearchFragment());
            // The third argument selects the fragment type; onNext reports type 0 as "Topic" and
            // type 2 as "Title", matching the titles added below.
            fragments.add(TopicSearchFragment2.newInstance(sytariaId, threadId, 0));
            fragments.add(TopicSearchFragment.newInstance(sytariaId, threadId));
            fragments.add(TopicSearchFragment2.newInstance(sytariaId, threadId, 2));
            fragments.add(new SearchUserFragment());
            if (!forum.isLiteMode())
                tabTitles.add(getString(R.string.upper_forums));
            tabTitles.add(getString(R.string.search_tab_topics));
            tabTitles.add(getString(R.string.search_tab_posts));
            tabTitles.add(getString(R.string.search_tab_titles));
            tabTitles.add(getString(R.string.search_tab_members));
        } else if (channel.equals("channel_thread")) {
            fragments.add(TopicSearchFragment.newInstance(sytariaId, threadId));
            tabTitles.add(getString(R.string.search_tab_posts));
            // A single-page channel has nothing to switch between, so the tab bar is hidden.
            tabLayout.setVisibility(View.GONE);
        } else if (channel.equals("channel_sytaria")) {
            fragments.add(TopicSearchFragment2.newInstance(sytariaId, threadId, 0));
            fragments.add(TopicSearchFragment.newInstance(sytariaId, threadId));
            fragments.add(TopicSearchFragment2.newInstance(sytariaId, threadId, 2));
            tabTitles.add(getString(R.string.search_tab_topics));
            tabTitles.add(getString(R.string.search_tab_posts));
            tabTitles.add(getString(R.string.search_tab_titles));
        } else if (channel.equals("channel_member")) {
            fragments.add(new SearchUserFragment());
            tabTitles.add(getString(R.string.search_tab_members));
            tabLayout.setVisibility(View.GONE);
        }
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every page's fragment alive, so switching tabs
        // does not rebuild them and each fragment keeps its own results.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setBackgroundColor(ForumThemeHelper.INSTANCE.getThemeColor(this));
        ForumThemeHelper.INSTANCE.applyTabColors(this, tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ForumThemeHelper.INSTANCE.getTabSelectedColor(this));
        // Global and member tabs are centred and scroll when they overflow; the other channels
        // split the width evenly.
        if (channel.equals("channel_global") || channel.equals("channel_member")) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // setupWithViewPager creates one tab per adapter page, so the loop below finds exactly
        // fragments.size() tabs and can index tabTitles with the same i.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new SearchTabListener(this));

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String text = tabTitles.get(i);
                TextView tabtext = new TextView(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                tabtext.setLayoutParams(params);
                tabtext.setText(text);
                // Padding is set in raw pixels, so it does not scale with screen density.
                tabtext.setPadding(10, 0, 0, 10);
                tabtext.setGravity(Gravity.CENTER);
                tabtext.setSingleLine();
                tabtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.search_tab_text_size));
                tabtext.setTypeface(Typeface.DEFAULT_BOLD);
                // Only tab 0 starts in the selected colour because the pager opens on page 0
                // before any setCurrentItem call below.
                if (i == 0)
                    tabtext.setTextColor(ForumThemeHelper.INSTANCE.getTabSelectedColor(this));
                else
                    tabtext.setTextColor(ForumThemeHelper.INSTANCE.getTabUnselectedColor(this));

                tabtext.setVisibility(View.VISIBLE);
                tab.setCustomView(tabtext);
            }
        }

        // Both listeners hold the activity through a WeakReference, so attaching them to the field
        // does not keep a finished activity reachable.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchInput.setFocusable(true);
        // The cache may hold nothing under this key, which leaves searchHistory null; the history
        // methods create an empty list when needed.
        searchHistory = (ArrayList<String>) CacheManager.getInstance(this).get("sytaria_search_history_v1");

        // Example: with no hint extra and a forum named "Riders", the hint becomes the menu_search
        // string, a space, "Riders" and "...".
        String defaultHint = StringUtils.isEmpty(searchHint) ? forum.getName() : searchHint;
        searchInput.setHint(getString(R.string.menu_search) + " " + defaultHint + "...");
        if (ForumThemeHelper.INSTANCE.isLightTheme(this) && DeviceUtils.isLightTheme(this))
            searchInput.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray_6e));
        else
            searchInput.setHintTextColor(ContextCompat.getColor(this, R.color.forum_search_hint_text_color));
        searchInput.setTextColor(ForumThemeHelper.INSTANCE.getTextColor(this));
        searchInput.setFocusableInTouchMode(true);

        searchSubject = PublishSubject.create();
        // Debounce passes on only the last keyword of any burst closer than 300 ms apart, so
        // typing "cat" quickly gives a single search for "cat", delivered on the main thread.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String query) {
                        // The search always goes to the page showing when the debounce fires, not
                        // the page that was showing at the time of the keystroke.
                        fragments.get(viewPager.getCurrentItem()).search(query, immediateSearch);
                        BaseSearchFragment fragment = fragments.get(viewPager.getCurrentItem());

                        // Stays empty for a TopicSearchFragment2 whose type is neither 0 nor 2 and
                        // for any other fragment class, and is sent to the tracker empty in that
                        // case.
                        String type = "";
                        if (fragment instanceof TopicSearchFragment2) {
                            int index = ((TopicSearchFragment2) fragment).fragmentType;
                            if (index == 0) {
                                type = "Topic";
                            } else if (index == 2) {
                                type = "Title";
                            }
                        } else if (fragment instanceof ForumSearchFragment) {
                            type = "Sytaria";
                        } else if (fragment instanceof TopicSearchFragment) {
                            type = "Post";
                        } else if (fragment instanceof SearchUserFragment) {
                            type = "User";
                        }
                        MelvodexTracker.getInstance().trackEventField("Forum Search: Search", "Type", type);
                    }
                });

        if (initialKeyword != null && !initialKeyword.equals("")) {
            // The watcher is taken off while the text is set so afterTextChanged does not fire and
            // reset immediateSearch to false; it is put back before the keyword is sent.
            searchInput.clearTextChangedListeners();
            searchInput.setText(initialKeyword);
            searchInput.setSelection(initialKeyword.length());
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
            immediateSearch = true;
            searchKeyword = initialKeyword;
            searchSubject.onNext(searchKeyword);
            clearButton.setVisibility(View.VISIBLE);
        }
        // Global search on a non-lite forum opens on the topics page at index 1; on a lite forum
        // topics is already at index 0.
        if (channel.equals("channel_global") && !forum.isLiteMode())
            viewPager.setCurrentItem(1);
        if (channel.equals("channel_member") && !forum.isLiteMode())
            viewPager.setCurrentItem(4);
    }

    @Override
    public void onClick(View view) {
        // Clearing the text fires the watcher, which hides the clear button and empties every
        // fragment's results.
        if (view.getId() == R.id.clear) {
            searchInput.setText("");
        }
    }

    /**
     * Empty text is never stored. Removing the keyword before adding it moves a repeat to the end,
     * so each keyword appears once; for example saving "a" into [a, b, c] gives [b, c, a].
     */
    public void saveSearchHistory() {
        if (StringUtils.isEmpty(searchInput.getText().toString()))
            return;
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        searchHistory.remove(searchInput.getText().toString());
        searchHistory.add(searchInput.getText().toString());
        CacheManager.getInstance(this).put("sytaria_search_history_v1", searchHistory, -1);
    }

    /**
     * Works on a clone so the stored order stays oldest first; for example seven entries 1 to 7
     * come back as [7, 6, 5, 4, 3].
     */
    public ArrayList getRecentHistory() {
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        ArrayList<String> recentHistory = (ArrayList<String>) searchHistory.clone();
        Collections.reverse(recentHistory);
        if (recentHistory.size() > 5) {
            recentHistory = new ArrayList<>(recentHistory.subList(0, 5));
        }
        return recentHistory;
    }

    /**
     * Fills the field without triggering the watcher, sends the keyword at once, closes the
     * keyboard and records it in history; a null keyword does nothing. immediateSearch is left as
     * it was.
     */
    public void applyKeyword(String keyword) {
        if (keyword != null) {
            searchInput.clearTextChangedListeners();
            searchInput.setText(keyword);
            searchKeyword = new String(keyword);
            searchSubject.onNext(searchKeyword);
            ForumUtils.hideKeyboardFromView(this, searchInput);
            searchInput.clearFocus();
            searchInput.setSelection(keyword.length());
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
            clearButton.setVisibility(View.VISIBLE);
            saveSearchHistory();
        }
    }

    /**
     * Does nothing when history was never loaded or saved; otherwise it stores the empty list and
     * makes every fragment reload its results.
     */
    public void clearSearchHistory() {
        if (searchHistory != null) {
            searchHistory.clear();
            CacheManager.getInstance(this).put("sytaria_search_history_v1", searchHistory, -1);
            for (BaseSearchFragment fragment : fragments) {
                fragment.reloadResults();
            }
        }
    }

    /**
     * position indexes the stored list in oldest-first order; ArrayList.remove throws
     * IndexOutOfBoundsException when it is out of range, and each fragment is asked to remove the
     * same position.
     */
    public void removeHistoryItem(int position) {
        if (searchHistory != null) {
            searchHistory.remove(position);
            CacheManager.getInstance(this).put("sytaria_search_history_v1", searchHistory, -1);
            for (BaseSearchFragment fragment : fragments) {
                fragment.removeItem(position);
            }
        }
    }

    public static class SearchTextWatcher implements TextWatcher {
        public WeakReference<ForumSearchActivity> activityRef;

        public SearchTextWatcher(ForumSearchActivity forumSearchActivity) {
            activityRef = new WeakReference<>(forumSearchActivity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Ignores edits once the activity has been collected or is finishing.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            ForumSearchActivity activity = activityRef.get();
            // A keystroke makes the next debounced search non-immediate, overriding an earlier
            // Enter press or prefill.
            immediateSearch = false;
            // Sends only when the text differs from the last keyword. For example, when
            // searchKeyword is "cat" and the field reads "cat", nothing is sent, so setting the
            // same text again does not search twice.
            if (!activityRef.get().searchInput.getText().toString().equals(activityRef.get().searchKeyword)) {
                activityRef.get().searchKeyword = s == null ? "" : s.toString();
                // The keyword goes through the debounced subject to the tab showing.
                activityRef.get().searchSubject.onNext(activityRef.get().searchKeyword);

            }
            // An empty keyword hides the clear button and clears every page, not just the visible
            // one; the empty keyword has still gone through the subject.
            if (StringUtils.isEmpty(activityRef.get().searchKeyword) || "".equals(activityRef.get().searchKeyword)) {
                activityRef.get().clearButton.setVisibility(View.GONE);
                for (BaseSearchFragment fragment : activityRef.get().fragments) {
                    fragment.clearResults();
                }
            } else {
                activityRef.get().clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class SearchKeyListener implements View.OnKeyListener {
        public WeakReference<ForumSearchActivity> activityRef;


        public SearchKeyListener(ForumSearchActivity forumSearchActivity) {
            activityRef = new WeakReference<>(forumSearchActivity);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes the key when the activity is gone; otherwise it returns false so the key
            // keeps its normal handling.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                ForumUtils.hideKeyboardFromView(activityRef.get(), activityRef.get().searchInput);
                activityRef.get().searchInput.clearFocus();
                // History is saved before the search is sent, so the submitted text is already
                // stored when results arrive.
                activityRef.get().saveSearchHistory();
                ForumSearchActivity activity = activityRef.get();
                activity.immediateSearch = true;
                // Every page is emptied before the immediate search, so stale results do not stay
                // on tabs that are not searched.
                for (BaseSearchFragment fragment : activityRef.get().fragments) {
                    fragment.clearResults();
                }
                activityRef.get().searchSubject.onNext(activityRef.get().searchKeyword);

            }
            return false;
        }
    }


}
