/*
 * First onboarding page, showing interest tags in a grid with an optional skip link. loadInterests
 * fetches the tags in the background and, on success or on failure, calls bindInterests on the
 * main thread. bindInterests rebuilds the layout manager, the spacing decoration and the adapter
 * items, and fills four static drawable maps keyed by tag id. The adapter is created in
 * onActivityCreated, after onAttach has stored the activity; its no-data tap calls loadInterests
 * again, and a forum event can trigger a rebind.
 */
package app.onboarding.interest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;

import java.util.ArrayList;
import java.util.HashMap;

import app.banner.animation.GridSpacingDecoration;
import app.base.BaseFragment;
import app.core.ForumEvent;
import app.endless.AdHelper;
import app.onboarding.OnboardingTagRepository;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InterestFirstFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public View progressLayout;
    public OnboardingAdapter adapter;
    public TextView skipView;
    /**
     * These maps are static, so every instance shares them; onActivityCreated replaces them, and
     * bindInterests fills them with one entry per tag, keyed by the tag's first id as a string.
     */
    public static HashMap<String, Drawable> unselectedIcons;
    public static HashMap<String, Drawable> selectedIcons;
    public static HashMap<String, Drawable> selectedBackgrounds;
    public static HashMap<String, Drawable> unselectedBackgrounds;
    /**
     * Holds the last loaded tags; null means the load failed, which bindInterests shows as the
     * single no-data item.
     */
    public ArrayList<InterestTagBean> interestTags;
    /**
     * Set in onAttach; the cast throws ClassCastException if the host is any other activity type.
     */
    public ObInterestActivity activity;

    public void loadInterests() {
        // Scrolls to the top and shows the progress layout; bindInterests hides it again however
        // the load ends.
        recyclerView.scrollToPosition(0);
        progressLayout.setVisibility(View.VISIBLE);
        // subscribeOn runs the tag load on the IO scheduler and observeOn delivers results on the
        // main thread, where the views can be touched; the activity's lifecycle transformer is
        // applied in between.
        new OnboardingTagRepository(activity)
                .loadTags(true)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<InterestTagBean>>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        // An error clears the tags, so the rebind shows the no-data item, whose
                        // tap reloads through InterestClickListener.
                        interestTags = null;
                        bindInterests();
                    }

                    @Override
                    public void onNext(ArrayList<InterestTagBean> interestTagBeans) {
                        interestTags = interestTagBeans;
                        bindInterests();
                    }
                });
    }

    @Override
    public void loadData() {
        loadInterests();
    }

    /**
     * Rebuilds the grid from scratch, so it can run many times: after each load and on the update
     * event.
     */
    public void bindInterests() {
        if (FunctionConfig.getFunctionConfig(activity).isOnboardingShowSkip()) {
            StringBuilder str = AnalyticsHelper.newBuilderStr("<u>");
            str.append(getResources().getString(R.string.ob_skip));
            str.append("</u>");
            skipView.setText(Html.fromHtml(str.toString()));
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }

        // The column count comes from resources, so it can vary with the screen configuration; the
        // spacing is 16 dp converted to pixels.
        int mColumns = getResources().getInteger(R.integer.teldara_columns);
        int mWidthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        int mSpace = ForumUtils.dpToPxDeprecated(activity, 16.0F);
        GridLayoutManager manager = new GridLayoutManager(activity, mColumns);
        // The lookup reads this fragment's adapter, so the adapter must already exist when the
        // grid lays out.
        manager.setSpanSizeLookup(new InterestSpanSizeLookup(this, mColumns));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        AdHelper.setupRecyclerView(recyclerView);
        // Walks backwards so that removing decoration i does not shift indices still to be
        // checked; this stops repeated binds from stacking spacing decorations.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof GridSpacingDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        decoration.spanCount = mColumns;
        decoration.setSpacing(mSpace);
        decoration.headerCount = 1;
        decoration.footerCount = 1;
        // A negative index appends the decoration at the end of the list.
        recyclerView.addItemDecoration(decoration, -1);
        progressLayout.setVisibility(View.GONE);

        if (!ForumUtils.isCollectionEmpty(adapter.getItems())) {
            adapter.getItems().clear();
        }
        if (interestTags == null) {
            adapter.getItems().clear();
            adapter.getItems().add("no_data");
            adapter.notifyDataSetChanged();
        } else {
            // On success the items become the "middle" marker, the tags, and lastly the "header"
            // marker; for example, 12 tags give 14 items.
            adapter.getItems().add("middle");
            ArrayList<InterestTagBean> tags = interestTags;
            // The activity receives the same list reference, not a copy.
            activity.interestTags = tags;
            if (tags != null) {
                // keep only the entries between the first and the last item before appending the tags
                if (adapter.getItems().size() > 2) {
                    ArrayList<Object> innerItems = new ArrayList<>();
                    innerItems.addAll(adapter.getItems().subList(1, adapter.getItems().size() - 1));
                    adapter.getItems().clear();
                    adapter.getItems().addAll(innerItems);
                }
                adapter.getItems().addAll(tags);
            }
            adapter.notifyDataSetChanged();
            adapter.getItems().add("header");
            // Each tag gets four drawables stored under its first id: selected and unselected
            // backgrounds, and selected and unselected icons.
            for (InterestTagBean interestTagBean : interestTags) {
                // selectedBackgrounds
                View interestFirstItemLayout = getLayoutInflater().inflate(R.layout.ob_interest_first_item_layout, null);
                ImageView imageView = interestFirstItemLayout.findViewById(R.id.iv_ob_interest_logo);
                GradientDrawable drawable = (GradientDrawable) imageView.getBackground().mutate();
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse, which would abort the rest of the bind.
                drawable.setColor(Color.parseColor(interestTagBean.getColor()));
                drawable.setStroke(ForumUtils.dpToPx(getContext(), .5f), Color.parseColor(interestTagBean.getColor()));
                selectedBackgrounds.put(interestTagBean.getFirstId() + "", drawable);

                // unselectedBackgrounds
                View unselectedItemLayout = getLayoutInflater().inflate(R.layout.ob_interest_first_item_layout, null);
                ImageView unselectedLogo = unselectedItemLayout.findViewById(R.id.iv_ob_interest_logo);
                GradientDrawable unselectedBackground = (GradientDrawable) unselectedLogo.getBackground().mutate();
                // The unselected background is a white fill with a grey outline, using the same
                // half-dp stroke as the selected one.
                unselectedBackground.setColor(getResources().getColor(R.color.all_white));
                unselectedBackground.setStroke(ForumUtils.dpToPx(getContext(), .5f), getResources().getColor(R.color.background_gray_f0));
                unselectedBackgrounds.put(interestTagBean.getFirstId() + "", unselectedBackground);

                // Each icon is built from the tag's vector resource and mutated so that each copy
                // keeps its own tint: white for this one, the tag colour for the other.
                androidx.vectordrawable.graphics.drawable.VectorDrawableCompat unselectedIcon = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), interestTagBean.getDrawableResId(), getContext().getTheme());
                unselectedIcon.mutate().setTint(getResources().getColor(R.color.all_white));
                unselectedIcons.put(interestTagBean.getFirstId() + "", unselectedIcon);

                androidx.vectordrawable.graphics.drawable.VectorDrawableCompat selectedIcon = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), interestTagBean.getDrawableResId(), getContext().getTheme());
                selectedIcon.mutate().setTint(Color.parseColor(interestTagBean.getColor()));
                selectedIcons.put(interestTagBean.getFirstId() + "", selectedIcon);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The maps are created before any bind can run, so entries from an earlier instance are
        // discarded.
        unselectedIcons = new HashMap<>();
        selectedIcons = new HashMap<>();
        selectedBackgrounds = new HashMap<>();
        unselectedBackgrounds = new HashMap<>();

        adapter = new OnboardingAdapter(activity, new InterestClickListener(this));
        // Hands the activity's saved tags to the adapter; loading is then left to loadIfReady.
        adapter.interestTags = activity.getSavedInterestTags();
        loadIfReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ObInterestActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ob_interest_common_layout, container, false);
        recyclerView = view.findViewById(R.id.ob_choose_recyclerview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.all_white));
        progressLayout = view.findViewById(R.id.ob_choose_progress_layout);
        skipView = view.findViewById(R.id.ob_first_skip);
        if (FunctionConfig.getFunctionConfig(activity).isOnboardingShowSkip()) {
            StringBuilder str = AnalyticsHelper.newBuilderStr("<u>");
            str.append(getResources().getString(R.string.ob_skip));
            str.append("</u>");
            skipView.setText(Html.fromHtml(str.toString()));
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
        // The skip link ends onboarding directly, without the tracking that the skip row gets in
        // InterestClickListener.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSkip();
            }
        });
        return view;
    }

    @Override
    public void onEvent(ForumEvent event) {
        // Only this event value triggers a rebind with the current tags; every other event is
        // ignored.
        if ("update_onboarding_first_ui".equals(event.getValue()))
            bindInterests();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The viewed event is logged each time the page becomes visible, so it can be sent more
        // than once.
        if (isVisibleToUser) {
            MelvodexTracker.getInstance().trackEvent("ob_1st_category_viewed");
        }
    }
}
