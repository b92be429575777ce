/*
 * Shows onboarding forums grouped by category and lets the user follow or unfollow them. Once the
 * view and adapter are set up, loadForums sends the category ids from the host activity to a
 * repository. The result becomes one header item plus one ForumGroup per category in the adapter.
 * The host activity's selectedForums list is shared with the adapter as its favorites, and it
 * changes on each toggle and when forums are pre-selected or auto-followed. A loading flag stops a
 * second request while one is pending, and an error shows a network error item whose click
 * retries.
 */
package app.onboarding.interest;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseFragment;
import app.feed.card.CardItemDecoration;
import app.feed.helper.FeedHelper;
import app.onboarding.OnboardingForumRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * InterestFragment shows forums grouped by interest category in ObInterestActivity.
 */
public class InterestFragment extends BaseFragment {
   
    public OnboardingAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Set in onAttach by casting the context, so the fragment must be attached to an
     * ObInterestActivity or the cast throws.
     */
    public ObInterestActivity activity;
    public View progressLayout;
    /**
     * True while a forum request is pending; cleared only in onNext, which onError also reaches.
     */
    public boolean loading;
    public TextView skipView;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (ObInterestActivity) context;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ob_interest_common_layout, container, false);
        recyclerView = view.findViewById(R.id.ob_choose_recyclerview);
        progressLayout = view.findViewById(R.id.ob_choose_progress_layout);
        skipView = (TextView) view.findViewById(R.id.ob_first_skip);
        // The skip link is shown underlined when the remote function config allows it; the click
        // listener is attached either way.
        if(FunctionConfig.getFunctionConfig(activity).isOnboardingShowSkip()){
            skipView.setText(Html.fromHtml("<u>"+getResources().getString(R.string.ob_skip)+"</u>"));
            skipView.setVisibility(View.VISIBLE);
        }else{
            skipView.setVisibility(View.GONE);
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.skipOnboarding();
            }
        });
        return view;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the same view event that loadData also sends.
        if(isVisibleToUser) {
            MelvodexTracker.getInstance().trackEvent("ob_forum_viewed");
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    
        // setting OnboardingAdapter.
        adapter = new OnboardingAdapter(activity, (clickName, data, position) -> {
            // Clicks are routed by name: the network-error item retries with the current category
            // map, the skip item ends onboarding, and any other click toggles the forum passed as
            // data.
            if(OnboardingClickName.Interest_NetWork_No_data_Click == clickName){
                loadForums(activity.getCategoryForums());
            }else if(OnboardingClickName.Skip_Click == clickName){
                activity.skipOnboarding();
            }else {
                // follow or unfollow forums.
                if (activity instanceof ObInterestActivity) {
                    // The favorite state is toggled first, then the same forum is added to or
                    // removed from selectedForums so the list keeps in step with it; two toggles
                    // leave both as they were.
                    FeedHelper.toggleFavoriteForum((MelvodexForum) data, activity);
                    if (activity.selectedForums.contains(data)) {
                        activity.selectedForums.remove(data);
                    } else {
                        activity.selectedForums.add((MelvodexForum) data);
                    }
                }
            }
        });
        // Same list object as the activity's, so forums added to it during loading are seen by the
        // adapter without copying.
        adapter.favoriteForums = activity.selectedForums;
        adapter.fragmentType = "third_fragment_data";
        recyclerView.setAdapter(adapter);
    
        // setting item decoration.
        CardItemDecoration itemDecoration = new CardItemDecoration(activity, CardPositionStatus.margin_bottom);
        itemDecoration.divider = itemDecoration.context.getResources().getDrawable(R.color.transparent);
        recyclerView.addItemDecoration(itemDecoration, -1);
        
        // Called last, so any load it starts finds the adapter and layout manager already in
        // place.
        loadIfReady();
    }
    
    @Override
    public void loadData() {
        MelvodexTracker.getInstance().trackEvent("ob_forum_viewed");
        loadForums(activity.getCategoryForums());
    }
    
    /**
     * Does nothing while activity is unset; only the keys of maps are sent as category ids, and
     * their values are not read here.
     */
    public void loadForums(LinkedHashMap<String, String> maps) {
        if (activity == null)
            return;
        // The spinner, tags and selected second-level tags are refreshed even while a request is
        // running; only the network call is guarded by loading.
        progressLayout.setVisibility(View.VISIBLE);
        ArrayList<InterestTagBean> interestTagBeans = activity.getInterestTags();
        adapter.interestTags = interestTagBeans;
        adapter.selectedSecondTags = activity.selectedSecondTags;
        
        if (loading) return;
        else loading = true;
        
        ArrayList<String> ids = new ArrayList<>();
        Set<String> keys = maps.keySet();
        for (String key :
                keys) {
            ids.add(key);
        }
    
        // Fetches on the io scheduler and delivers on the main thread, where the adapter and views
        // may be touched.
        new OnboardingForumRepository(activity)
                .fetchForumsByCategory(ids, 1)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        // An error is handled as a null result, which clears loading and shows the
                        // network error item.
                        onNext(null);
                    }
                    
                    @Override
                    public void onNext(Object obj) {
                        // The result maps a category title to its forums; null means the request
                        // failed.
                        HashMap<String, ArrayList<MelvodexForum>> o = (HashMap<String, ArrayList<MelvodexForum>>) obj;
                        loading = false;
                        progressLayout.setVisibility(View.GONE);
                        if (o == null) {
                            adapter.getItems().clear();
                            adapter.getItems().add("no_data_net_error");
                            adapter.notifyDataSetChanged();
                        } else {
                            // On success the list is rebuilt from the top: one header item, then
                            // the groups in the map's key order, which for a HashMap need not
                            // match the request order.
                            recyclerView.scrollToPosition(0);
                            adapter.getItems().clear();
                            adapter.getItems().add("middle_for_third_fragment");
    
                            ArrayList<MelvodexForum> selectedForums = activity.selectedForums;
                            ArrayList<Integer> selectedForumIds = activity.selectedForumIds;
    
                            // find pre-selected forums
                            ArrayList<ForumGroup> forumGroups = new ArrayList<>();
                            Set<String> keys = o.keySet();
                            // Forums whose id is in selectedForumIds are added to selectedForums;
                            // the contains check keeps a forum already in the list from being
                            // added again.
                            for (String key : keys) {
                                forumGroups.add(new ForumGroup(key, o.get(key)));
                                for (MelvodexForum forum : o.get(key))
                                    if (selectedForumIds.contains(forum.getId()) && !selectedForums.contains(forum)) // only select once.
                                        selectedForums.add(forum);
                            }
    
                            // auto-follow the first forum of each group
                            if(FunctionConfig.getFunctionConfig(activity).isOnboardingAutoFollowForums()){
                                // With auto-follow on, the first forum of every group is marked
                                // favorite and added to both selection lists, each add guarded so
                                // a repeat load adds nothing twice.
                                for (ForumGroup group : forumGroups) {
                                    group.forums.get(0).setFavorite(true);
                                    if (!activity.selectedForums.contains(group.forums.get(0)))
                                        activity.selectedForums.add(group.forums.get(0));
                                    if (!activity.selectedForumIds.contains(group.forums.get(0).getId()))
                                        activity.selectedForumIds.add(group.forums.get(0).getId());
                                }
                            }
    
                            adapter.getItems().addAll(forumGroups);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    
    /**
     * One category title with its forums, used as an adapter item.
     */
    public static class ForumGroup {
        public String title;
        public ArrayList<MelvodexForum> forums;
        public ForumGroup(String title, ArrayList<MelvodexForum> forums) {
            this.title = title;
            this.forums = forums;
        }
        /**
         * Builds one group per key, in the map's iteration order, with each value taken as that
         * group's forums.
         */
        public static ArrayList<ForumGroup> fromMap(HashMap<String, ArrayList> hashMap) {
            ArrayList<ForumGroup> forumGroups = new ArrayList<>();
            Set<String> keys = hashMap.keySet();
            for (String key : keys) {
                forumGroups.add(new ForumGroup(key, hashMap.get(key)));
            }
            return forumGroups;
        }
    }
    
}
