/*
 * Runs a tabbed search screen with a groups page and, unless opened in add-more mode or with
 * search type 1, a discussions page. Typed text goes through a debounced Rx stream into search(),
 * which passes the keyword to every page and then shows recent history, fetches suggestions or
 * hides the keyboard. The enter or search key saves the text to history, cancels any pending
 * suggestion request and refreshes every page. setKeyword fills the field from code while the text
 * stream is paused, so the same text is not searched twice. History is cached oldest first and
 * shown newest first, at most five entries.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.melvodex.base.analytics.MelvodexTracker;
import com.trello.rxlifecycle.android.ActivityEvent;

import app.util.ForumUtils;
import app.cache.CacheManager;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.base.BaseActivity;
import app.person.holder.DiscussionSearchPage;
import app.person.holder.GroupSearchFragment;
import app.person.holder.SearchPage;
import app.person.holder.SearchResultHandler;
import app.person.holder.TabPagerAdapter;
import app.feed.SearchRequest;
import app.endless.Analytics;
import app.endless.ThemeUtils;
import app.async.handler.weak.WeakTaskHandler;
import app.weakref.WeakExecHandler;
import app.feed.helper.FeedHelper;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TKSearchContainerActivity extends BaseActivity implements View.OnClickListener {
    public TtfTypeEditText searchEditText;
    public View clearButton;
    /**
     * When true, search() only hides the keyboard and fetches no suggestions; setKeyword sets it,
     * and the text watcher resets it to false on every new text.
     */
    public boolean submitted;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public List<SearchPage> pages;
    public boolean fromAddMore;
    public boolean fromForumFeed;
    public boolean fromSchemeLink;
    public String addMoreType;
    /**
     * The value 1 limits the screen to the groups page with no tab row; onCreate overwrites this
     * field from the intent, defaulting to 0.
     */
    public int searchType = -1;
    public AppBarLayout appBarLayout;
    public String keyword = "";
    /**
     * Last text the watcher or setKeyword handled; debounced text equal to it is ignored, so no
     * search repeats.
     */
    public String lastKeyword = "";
    /**
     * Ordered oldest first; saveHistory moves a repeated entry to the end instead of storing it
     * twice.
     */
    public ArrayList<String> searchHistory;
    public Subscription textSubscription;
    /**
     * Pending suggestion request; the search key listener cancels it before refreshing the pages.
     */
    public Subscription searchSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place when the layout is inflated.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tk_search_container);
        appBarLayout = findViewById(R.id.appbarlayout);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        setToolbar(findViewById(R.id.toolbar));
        addMoreType = getIntent().getStringExtra("addmoretype");
        fromAddMore = getIntent().getBooleanExtra("isfromaddmore", false);
        fromSchemeLink = getIntent().getBooleanExtra("schemelink", false);
        fromForumFeed = getIntent().getBooleanExtra("forumfeedtrend", false);
        keyword = getIntent().getStringExtra("queryKeyword");
        searchType = getIntent().getIntExtra("search_type", 0);

        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        searchEditText = findViewById(R.id.search);
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        searchEditText.setFocusable(true);
        if (!DeviceUtils.isLightTheme(this)) {
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.text_tab_unselect_color));
        }

        // Tab titles parallel to pages: title i belongs to page i, and the custom tab loop below
        // reads titles by tab index.
        ArrayList<String> tabs = new ArrayList();
        tabs.add(getString(R.string.uppercase_groups));
        pages = new ArrayList<>();
        GroupSearchFragment groupSearchFragment = new GroupSearchFragment();
        groupSearchFragment.activity = this;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isfromaddmore", fromAddMore);
        arguments.putString("addmoretype", addMoreType);
        groupSearchFragment.setArguments(arguments);
        pages.add(groupSearchFragment);
        // The discussions page is added only in normal mode, so pages holds one or two entries.
        if (!fromAddMore && searchType != 1) {
            tabs.add(getString(R.string.uppercase_discussions));
            SearchPage discussionSearchPage = new DiscussionSearchPage();
            discussionSearchPage.activity = this;
            pages.add(discussionSearchPage);
        }

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), pages, tabs);
        viewPager.setAdapter(tabPagerAdapter);
        // Keeps every page alive off screen, so a keyword passed to all pages reaches the hidden
        // one too.
        viewPager.setOffscreenPageLimit(pages.size());
        // With a single page a tab row serves no purpose, so it is hidden and no tab listeners are
        // set up.
        if (fromAddMore || searchType == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // Old listeners are dropped before setupWithViewPager so only the listener below
            // recolours the tabs.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.setupWithViewPager(viewPager);
            TabLayout.OnTabSelectedListener tabSelectedListener = new  TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view instanceof  TextView) {
                        ((TextView)view)
                                .setTextColor(ContextCompat.getColor(TKSearchContainerActivity.this, R.color.all_white));
                    }
                    switch (tab.getPosition()) {
                        case 0:
                            // The group tab is tracked only when there is text to search; the
                            // discussions tab is tracked on every selection.
                            if (StringUtils.isNotEmpty(searchEditText.getText().toString())) {
                                MelvodexTracker.getInstance().trackEvent("explore_group_search");
                            }
                            break;

                        case 1:
                            MelvodexTracker.getInstance().trackEvent("explore_discussion_search");
                            break;
                    }
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getCustomView() instanceof  TextView) {
                        ((TextView)tab.getCustomView())
                                .setTextColor(ContextCompat.getColor(TKSearchContainerActivity.this, R.color.text_tab_unselect_color));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            };
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
            // Replaces each tab's label with a bold centred TextView; tab 0 starts white because
            // it is selected first, the rest use the unselected colour.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (null != tab) {
                    String tabname = tabs.get(i);
                    TextView textView = new TextView(TKSearchContainerActivity.this);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setText(tabname);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.search_tab_text_size));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);

                    if (i == 0) {
                        textView.setTextColor(ContextCompat.getColor(this,
                                R.color.all_white));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(this,
                                R.color.text_tab_unselect_color));
                    }

                    textView.setVisibility(View.VISIBLE);
                    tab.setCustomView(textView);
                }
            }
        }
        // May hold nothing yet; saveHistory creates the list on first use and refreshHistory skips
        // an empty one.
        searchHistory = (ArrayList<String>) CacheManager.getInstance(this).get("tk_search_history_v1");
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        // The focus task is linked into a chain of task nodes that share this lock, and the node's
        // wrapper is what gets posted.
        ReentrantLock lock = new ReentrantLock();
        WeakTaskHandler.TaskNode head = new WeakTaskHandler.TaskNode(lock, null);
        Handler handler = new WeakExecHandler();
        Runnable focusRunnable = new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                ForumUtils.showSoftKeyboard(TKSearchContainerActivity.this, searchEditText);
            }
        };
        WeakTaskHandler.TaskNode node = new WeakTaskHandler.TaskNode(lock, focusRunnable);
        // link the new node right after the head of the chain
        head.lock.lock();
        try {
            if (head.next != null) {
                head.next.prev = node;
            }
            node.next = head.next;
            head.next = node;
            node.prev = head;
        } finally {
            head.lock.unlock();
        }
        // Focus and the soft keyboard come 500 ms after creation rather than at once.
        handler.postDelayed(node.wrapper, 500L);
        // Posted to run after the pager is laid out: history is shown first, then a keyword from
        // the intent or the last keyword is filled in without submitting.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                showHistory(TKSearchContainerActivity.this);
                if (fromForumFeed || fromSchemeLink || fromAddMore) {
                    if(StringUtils.isNotEmpty(keyword)){
                        MelvodexTracker.getInstance().trackEvent("explore_group_search");
                    }
                    setKeyword(keyword, false);
                } else if (StringUtils.isNotEmpty(lastKeyword)) {
                    setKeyword(lastKeyword, false);
                }
            }
        });
        // Starts the watcher now; the posted task then pauses and restarts it through setKeyword
        // when it fills in a keyword.
        watchSearchText();
        Analytics.track("search", true);
    }

    /**
     * Empty text is never stored. Example: history [a, b, c] and text "a" gives [b, c, a], so the
     * newest search is always last.
     */
    public final void saveHistory() {
        if (StringUtils.isEmpty(searchEditText.getText().toString())) {
            return;
        }
        if (null == searchHistory) {
            searchHistory = new ArrayList<>();
        }
        searchHistory.remove(searchEditText.getText().toString());
        searchHistory.add(searchEditText.getText().toString());
        CacheManager.getInstance(this).put("tk_search_history_v1", searchHistory, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        clearButton.setBackground(ColorUtils.getDrawable(this, R.drawable.explore_search_deleteicon));
    }

    /**
     * Every page gets the new keyword first. Then empty text shows history, unsubmitted text
     * fetches suggestions bound to the activity lifecycle, and submitted text only closes the
     * keyboard.
     */
    public final void search(String keyWord) {
        keyword = keyWord;
        for (SearchPage page : pages) {
            page.onKeywordChanged(keyWord);
        }
        if (StringUtils.isEmpty(keyWord)) {
            refreshHistory();
        } else if (!submitted) {
            SearchRequest request = new SearchRequest(this);
            searchSubscription = request.fetchSuggestions(keyWord)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SearchResultHandler(this));
        } else {
            ForumUtils.hideSoftKeyboard(this, searchEditText);
        }
    }

    public final void watchSearchText() {
        // Waits 400 ms after the last change and emits only the final text, so fast typing gives
        // one search.
        textSubscription = RxTextView
                .textChanges(searchEditText)
                .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .switchMap(new Func1<CharSequence, Observable<CharSequence>>() {
                    @Override
                    public Observable<CharSequence> call(CharSequence textChangeEvent) {
                        return Observable.just(textChangeEvent);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CharSequence sequence) {
                        // Debounced text can equal the last handled text, for example typing "c"
                        // and deleting it within 400 ms after "ab" emits "ab" again; such values
                        // are skipped.
                        if (!sequence.toString().equals(lastKeyword)) {
                            // New text from the user cancels a submitted state, so suggestions
                            // resume.
                            submitted = false;
                            lastKeyword = sequence.toString();
                            if (StringUtils.isEmptySequence(sequence)) {
                                clearButton.setVisibility(View.GONE);
                            } else {
                                clearButton.setVisibility(View.VISIBLE);
                            }
                            search(lastKeyword);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toolbar home button closes the screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.clear:
                ViewGroup.MarginLayoutParams appbarLayoutLp = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
                // Resets the app bar to the top before clearing, in case its top margin was
                // changed.
                if (appbarLayoutLp.topMargin != 0) {
                    appbarLayoutLp.topMargin = 0; // ensure appBarLayout's position
                }
                appBarLayout.setLayoutParams(appbarLayoutLp);
                // Clearing the text goes through the watcher: empty text hides the clear button
                // and search() shows history.
                searchEditText.setText("");
                break;
        }
    }

    /**
     * Holds the activity through a SoftReference, so the listener does not keep the activity
     * itself alive.
     */
    public static class SearchKeyListener implements View.OnKeyListener {
        public SoftReference<TKSearchContainerActivity> activityRef;

        public SearchKeyListener(TKSearchContainerActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isSearchKeyAction = (keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_SEARCH);
            // With no live activity the key is consumed and nothing else happens.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                return true;
            if (isSearchKeyAction) {
                ForumUtils.hideSoftKeyboard(activityRef.get(), activityRef.get().searchEditText);
                // Blank or whitespace-only input is consumed after closing the keyboard, so
                // nothing is saved or refreshed.
                if (StringUtils.isEmpty(activityRef.get().searchEditText.getText().toString().trim())) {
                    return true;
                }

                activityRef.get().searchEditText.clearFocus();
                activityRef.get().saveHistory();
                // Stops any suggestion request still running so its results do not arrive after
                // the full search starts.
                if (activityRef.get().searchSubscription != null && !activityRef.get().searchSubscription.isUnsubscribed())
                    activityRef.get().searchSubscription.unsubscribe();
                if(!ForumUtils.isNotEmpty(activityRef.get().pages))return false;
                for (SearchPage page : activityRef.get().pages) {
                    page.refresh();
                }
            }
            // Returns false after a search so the edit text still gets its default handling of the
            // key.
            return false;
        }
    }

    public static void showHistory(TKSearchContainerActivity activity){
       activity.refreshHistory();
    }
    /**
     * Works on a reversed copy, so the stored order stays oldest first. Example: stored [a…g]
     * becomes [g, f, e, d, c]. History is shown only while the field is empty.
     */
    public final void refreshHistory(){
        if(ForumUtils.isNotEmpty(searchHistory)){
            ArrayList<String> temps = (ArrayList<String>) searchHistory.clone();
            Collections.reverse(temps);
            if(temps.size() > 5){
                temps = new ArrayList<>(temps.subList(0, 5));
            }
            if(ForumUtils.isEmpty(temps)) return;
            if(searchEditText.getText().toString().equals("")){
                for (SearchPage page : pages){
                    page.showSearchHistory(temps);
                }
            }
        }
    }

    public final void refreshPages(){
        if(!ForumUtils.isNotEmpty(pages))return;
        for (SearchPage page : pages){
            page.refresh();
        }
    }

    /**
     * Only the search type is passed; every other extra falls back to its default in onCreate.
     */
    public static void launch(Context context, int searchType) {
        Intent intent = new Intent(context, TKSearchContainerActivity.class);
        intent.putExtra("search_type", searchType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed and focus cleared only when the window's soft input mode is
        // unspecified; the normal back action follows in every case.
        if ((getWindow().getAttributes().softInputMode)
                == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            ForumUtils.hideSoftKeyboard(this, searchEditText);
            searchEditText.clearFocus();
        }
        super.onBackPressed();
    }

    /**
     * With submitted true, the clear button is shown and the keyboard closed before the text is
     * set.
     */
    public void setKeyword(String keyword, boolean submitted) {
        if (submitted) {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
            ForumUtils.hideSoftKeyboard(this, searchEditText);
        }
        // If the field already holds this keyword, the pages are only refreshed, with no new
        // search.
        if (searchEditText.getText().toString().equals(keyword)) {
            refreshPages();
        } else {
            // If the field is empty before it is filled, the pages are refreshed first.
            if (StringUtils.isEmpty(searchEditText.getText().toString())) {
                refreshPages();
            }
            this.submitted = submitted;
            try {
                // The watcher is stopped so the setText below is not handled as typing; without
                // this the keyword would be searched twice and submitted reset to false.
                if (textSubscription != null) {
                    textSubscription.unsubscribe();
                }
            } catch (Exception e) {}
            searchEditText.setText(keyword);
            // Moves the cursor to the end of the new text.
            searchEditText.setSelection(searchEditText.getText().toString().length());
            // Recording the keyword first means the restarted watcher skips this text when it
            // emits the current value on subscribe.
            lastKeyword = keyword;
            search(lastKeyword);
            // Restarted only if a watcher existed before.
            if (textSubscription != null) {
                watchSearchText();
            }
        }
        // Runs after the text is set, so saveHistory stores this keyword, including when the field
        // already held it.
        if(submitted) saveHistory();

    }
}
