/*
 * Runs the interest onboarding in a ViewPager whose pages are fixed in onCreate: three fragments
 * always, plus the sign-in page unless the screen was opened for the feed. The pages and the
 * bottom bar's listener share the selection lists kept here. collectSelectedCategories turns the
 * picks into the category map the forum page loads. At the end, saveSelection writes the picked
 * forums to a cache file and follows them locally. submitSelection can also upload them, and
 * finishOnboarding opens the feed.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.ui.ObBottomView;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.base.BaseActivity;
import app.cache.ForumCookieStore;
import app.endless.AdHelper;
import app.feed.helper.FeedHelper;
import app.onboarding.interest.InterestBottomViewListener;
import app.onboarding.interest.InterestFirstFragment;
import app.onboarding.interest.InterestFragment;
import app.onboarding.interest.InterestSecondFragment;
import app.onboarding.interest.OnboardingUploader;
import app.onboarding2.OnboardingLoginFragment2;
import app.signin.FeedNavigator;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.util.SaveAllAction;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Onboarding interests: step 0 picks categories, step 1 their sub-categories, step 2 forums of
 * the chosen categories, step 3 signs in (OnboardingLoginFragment2). The bottom bar
 * (ObBottomView with its Next/Back listeners) moves between the pages.
 */
public class ObInterestActivity extends BaseActivity {

    public String entranceType;
    public ViewPager viewPager;
    public ObBottomView bottomView;
    /**
     * Pages in pager order. The adapter overwrites entries with restored fragments, and index 3
     * exists only when the sign-in page was added.
     */
    public final ArrayList<Fragment> pages = new ArrayList<>();
    public InterestFirstFragment categoryFragment;
    public InterestSecondFragment subCategoryFragment;
    public InterestFragment forumFragment;
    public OnboardingLoginFragment2 loginFragment;

    /** Every category the server offered (set by the first page). */
    public ArrayList<InterestTagBean> interestTags;
    /** The categories the user picked on the first page. */
    public final ArrayList<InterestTagBean> selectedCategories = new ArrayList<>();
    /** The sub-categories picked on the second page. */
    public final ArrayList<InterestTagBean.InnerTag> selectedSecondTags = new ArrayList<>();
    /**
     * The same list object as selectedSecondTags, so a change through either name is seen through
     * both.
     */
    public final ArrayList<InterestTagBean.InnerTag> selectedSubCategories = selectedSecondTags;
    public final ArrayList<MelvodexForum> selectedForums = new ArrayList<>();
    public final ArrayList<Integer> selectedForumIds = new ArrayList<>();

    /**
     * open and launch both pass "type_for_feed", the one entrance type that leaves out the sign-in
     * page.
     */
    public static void open(Activity activity) {
        openWith(activity, "type_for_feed");
    }

    public static void launch(Activity activity) {
        openWith(activity, "type_for_feed");
    }

    /**
     * The other two entrance types add the sign-in page, which receives the type as its
     * key_data_from argument.
     */
    public static void openInterestActivity(Activity activity) {
        openWith(activity, "type_end_ob_search");
    }

    public static void startOnboardingFlow(Activity activity) {
        openWith(activity, "type_for_end_ob");
    }

    /**
     * The type travels as the key_data_from extra and is read back in onCreate.
     */
    static void openWith(Activity activity, String from) {
        Intent intent = new Intent(activity, ObInterestActivity.class);
        intent.putExtra("key_data_from", from);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_interest);
        entranceType = getIntent().getStringExtra("key_data_from");
        viewPager = findViewById(R.id.ob_interest_viewpager);
        bottomView = findViewById(R.id.ob_interest_bottom_view);

        categoryFragment = new InterestFirstFragment();
        subCategoryFragment = new InterestSecondFragment();
        forumFragment = new InterestFragment();
        pages.add(categoryFragment);
        pages.add(subCategoryFragment);
        pages.add(forumFragment);
        // A missing extra is not "type_for_feed" either, so it also gets the sign-in page.
        if (!"type_for_feed".equals(entranceType)) {
            loginFragment = new OnboardingLoginFragment2();
            Bundle args = new Bundle();
            args.putString("key_data_from", entranceType);
            loginFragment.setArguments(args);
            pages.add(loginFragment);
        }
        // Keeps every page alive while paging, so no page is torn down when the user moves back
        // and forth.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        bottomView.setListener(new InterestBottomViewListener(this));
        // At start the pager is on page 0, so the bar is shown.
        refreshBottomView(true);
    }

    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    /** The tags saved as picked on the first page; the later pages show their children. */
    public ArrayList<InterestTagBean> getSavedInterestTags() {
        return selectedCategories;
    }

    /**
     * Returns the same list as getSavedInterestTags: the picked categories, not the full
     * interestTags.
     */
    public ArrayList<InterestTagBean> getInterestTags() {
        return selectedCategories;
    }

    /** True when a picked category has sub-categories, so the second page is shown. */
    public boolean hasSubCategoryStep() {
        // For example, two picked categories where only the second has sub-tags give true.
        for (InterestTagBean tag : selectedCategories) {
            if (!ForumUtils.isCollectionEmpty(tag.getSecondTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same answer as hasSubCategoryStep.
     */
    public boolean hasSecondCategory() {
        return hasSubCategoryStep();
    }

    /**
     * The category ids (and names) whose forums the forum page loads: the picked sub-categories
     * when there was a second page, else the picked categories.
     */
    public LinkedHashMap<String, String> collectSelectedCategories() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The picked sub-categories are used only if there are any. With a second page but nothing
        // picked on it, the picked categories are used instead. Keys are ids as strings and values
        // are names, in picking order; a repeated id keeps its first position and takes the later
        // name.
        if (hasSubCategoryStep() && !selectedSecondTags.isEmpty()) {
            for (InterestTagBean.InnerTag tag : selectedSecondTags) {
                map.put(String.valueOf(tag.getSecondId()), tag.getSecondTagName());
            }
        } else {
            for (InterestTagBean tag : selectedCategories) {
                map.put(String.valueOf(tag.getFirstId()), tag.getFirstTag());
            }
        }
        return map;
    }

    /**
     * Returns the same map as collectSelectedCategories; nothing is cached, so each call builds it
     * again.
     */
    public LinkedHashMap<String, String> getCategoryForums() {
        return collectSelectedCategories();
    }

    public void setActionVisible(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void refreshBottomView(boolean visible) {
        if (bottomView == null) {
            return;
        }
        // the login page has its own buttons
        boolean loginPage = loginFragment != null && viewPager.getCurrentItem() == pages.indexOf(loginFragment);
        setActionVisible(visible && !loginPage);
    }

    /** Saves the picked forums as followed, with this visit as their latest. */
    public void finishSelection() {
        // Nothing picked means nothing is saved and no followed-id list is written.
        if (ForumUtils.isCollectionEmpty(selectedForums)) {
            return;
        }
        for (MelvodexForum forum : selectedForums) {
            // Each pick is stamped as just visited with one more visit, and ordered by the current
            // time, so the picks sort by when they were saved.
            forum.setLastVisitTimestamp(System.currentTimeMillis());
            forum.setVisitCounts(forum.getVisitCounts() + 1);
            forum.setListOrder(System.currentTimeMillis());
        }
        // Saves a copy of the list on an io thread, so later changes to selectedForums do not
        // affect it. Both results and errors of the save are ignored.
        Observable.create(new SaveAllAction(ForumManager.getInstance(), new ArrayList<>(selectedForums)),
                Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(saved -> {
                }, error -> {
                });
        // The followed id list is written at once, without waiting for the save to finish.
        FeedHelper.saveFollowedFidList(AdHelper.buildFidList(selectedForums));
    }

    /**
     * Keeps the picked forums for after sign-in (OnboardingUploader reads them back), and follows
     * them locally now.
     */
    public void saveSelection() {
        // The cache is written before finishSelection runs, and it is written even for an empty
        // list, in which case finishSelection does nothing.
        ForumCookieStore.writeCache(ForumCookieStore.getEmailMatchFile(this), new ArrayList<>(selectedForums));
        finishSelection();
    }

    /** Last forum step: keeps the selection and, when asked, sends it to the account. */
    public void submitSelection(boolean upload) {
        // The upload starts only after saveSelection has written the cache.
        saveSelection();
        if (upload) {
            OnboardingUploader.uploadForums(this);
        }
    }

    /** Signed in from the last page: the picks are kept and the feed opens. */
    public void finishOnboarding() {
        // openFeed gets true here. skipOnboarding calls it without the flag and also finishes this
        // activity.
        saveSelection();
        FeedNavigator.openFeed(this, true);
    }

    public void onSkip() {
        skipOnboarding();
    }

    /**
     * Leaves without saving any picks.
     */
    public void skipOnboarding() {
        FeedNavigator.openFeed(this);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google or Facebook sign-in the last page started reports back here.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves the fragments in pages. getCount follows the list, so the pager has three or four
     * pages.
     */
    class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // after a restore the pager hands back its own fragments; keep the fields on those
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Writing the restored fragment back keeps pages and the typed fields pointing at the
            // fragments actually shown; otherwise they would point at the unused instances made in
            // onCreate. The casts rely on the fixed page order.
            pages.set(position, fragment);
            if (position == 0) {
                categoryFragment = (InterestFirstFragment) fragment;
            } else if (position == 1) {
                subCategoryFragment = (InterestSecondFragment) fragment;
            } else if (position == 2) {
                forumFragment = (InterestFragment) fragment;
            } else if (position == 3) {
                loginFragment = (OnboardingLoginFragment2) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
