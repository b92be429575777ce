/*
 * Wires a search box to two pipelines. Text changes are debounced by 300 ms and go through
 * QueryToObservableFunc with switchMap, so only the latest query's work is kept;
 * SearchQuerySubscriber then handles the result on the main thread. refreshResults runs the forum
 * search on an io thread, and showResult fills the adapter. The adapter holds selectedForums by
 * reference, so picks made through it mark results as followed when they are shown. The Next
 * button starts dimmed and disabled and changes only through setNextEnabled.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.melvodex.base.model.MelvodexForum;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.base.BaseActivity;
import app.onboarding.OnboardingForumRepository;
import app.onboarding.interest.BackClickListener;
import app.onboarding.interest.ClearClickListener;
import app.onboarding.interest.ForumClickListener;
import app.onboarding.interest.NextClickListener;
import app.onboarding.interest.OnboardingAdapter;
import app.onboarding.interest.QueryToObservableFunc;
import app.onboarding.interest.SearchFocusRunnable;
import app.onboarding.interest.SearchItemDecoration;
import app.onboarding.interest.SearchQuerySubscriber;
import app.onboarding.interest.SearchScrollListener;
import app.onboarding.interest.SuggestionClickListener;
import app.util.ForumUtils;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Onboarding forum search: typing shows suggestions (SearchQuerySubscriber), a suggestion or the
 * typed text lists matching forums (search_forum_v2), and each forum can be followed before Next.
 */
public class ObForumSearchActivity extends BaseActivity {

    public OnboardingAdapter adapter;
    public EditText searchInput;
    public View clearButton;
    public TextView nextButton;
    public RecyclerView recyclerView;
    /**
     * The query the result list is for. refreshResults reads it, and a result is shown only if
     * this still matches the query it was requested for.
     */
    public String searchQuery = "";
    public boolean skipNextSearch;
    public String fromType;
    public Subscription searchSubscription;
    public Subscription resultSubscription;
    /**
     * Forums picked on this screen. showResult marks each result as favourite with contains, which
     * compares through MelvodexForum's equals.
     */
    public final ArrayList<MelvodexForum> selectedForums = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_forum_search);
        fromType = getIntent().getStringExtra("key_data_from");
        searchInput = findViewById(R.id.ob_search_input);
        clearButton = findViewById(R.id.ob_search_clear);
        nextButton = findViewById(R.id.ob_search_next);
        recyclerView = findViewById(R.id.ob_search_recyclerview);

        adapter = new OnboardingAdapter(this, new ForumClickListener(this));
        adapter.fragmentType = "forum_search_data";
        adapter.searchListener = new SuggestionClickListener(this);
        // The adapter gets this very list, not a copy, so its picks and showResult's marking
        // agree.
        adapter.favoriteForums = selectedForums;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SearchItemDecoration(this));
        recyclerView.addOnScrollListener(new SearchScrollListener(this));

        findViewById(R.id.ob_search_back).setOnClickListener(new BackClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
        clearButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new NextClickListener(this));
        setNextEnabled(false);

        // switchMap drops the pending work of an older query when a newer one arrives.
        // bindLifecycle ends the subscription with the activity's lifecycle.
        RxTextView.textChanges(searchInput)
                .debounce(300, TimeUnit.MILLISECONDS)
                .switchMap(new QueryToObservableFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CharSequence>bindLifecycle())
                .subscribe(new SearchQuerySubscriber(this));
        // Posting to the view defers SearchFocusRunnable until after onCreate has returned.
        searchInput.post(new SearchFocusRunnable(this));
    }

    /**
     * Gives bindToLifecycle a type parameter so compose calls can name the element type, as in
     * refreshResults.
     */
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // The disabled state is shown at 40% opacity.
        nextButton.setAlpha(enabled ? 1f : 0.4f);
    }

    /** Lists the forums matching searchQuery; a failed request shows the retry row. */
    public void refreshResults() {
        // A search still in flight is cancelled so its answer cannot replace the newer results.
        if (resultSubscription != null) {
            resultSubscription.unsubscribe();
        }
        // Captured so onNext can tell whether the query changed meanwhile. For example, a result
        // for "bik" arriving after the query became "bike" is dropped.
        final String query = searchQuery;
        // The loading row stays until showResult removes it. If a stale result is dropped, the row
        // stays until a later search reaches showResult.
        adapter.addMelvodexLoading();
        resultSubscription = new OnboardingForumRepository(this)
                .searchForums(query, 1, -1, null, null, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<OnboardingForumRepository.ForumSearchResult>bindLifecycle())
                .subscribe(new Subscriber<OnboardingForumRepository.ForumSearchResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, stale or not, is shown as a failed request with the
                        // network-error row.
                        showResult(null);
                    }

                    @Override
                    public void onNext(OnboardingForumRepository.ForumSearchResult result) {
                        if (query.equals(searchQuery)) {
                            showResult(result);
                        }
                    }
                });
    }

    /**
     * Removes the loading row and replaces all items with one outcome. A null or unsuccessful
     * result gives the network-error row, an empty forum list gives the empty-input row, and
     * otherwise the forums are listed.
     */
    void showResult(OnboardingForumRepository.ForumSearchResult result) {
        adapter.removeMelvodexLoading();
        adapter.getItems().clear();
        if (result == null || !result.success) {
            adapter.getItems().add("no_data_net_error");
        } else if (ForumUtils.isCollectionEmpty(result.forums)) {
            adapter.getItems().add("no_data_input");
        } else {
            for (MelvodexForum forum : result.forums) {
                // Re-marks each forum against the current picks, so a forum picked during an
                // earlier search appears followed again in a new one.
                forum.setFavorite(selectedForums.contains(forum));
                adapter.getItems().add(forum);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
