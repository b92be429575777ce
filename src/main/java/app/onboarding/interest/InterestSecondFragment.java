/*
 * Second onboarding page, a vertical list of the interest tags the activity has saved, placed
 * under a leading marker item. The adapter also receives the activity's set of chosen second-level
 * tags. Nothing is fetched here: loadInterests and refresh only rebuild the list from the
 * activity's data. The adapter, decoration and layout manager are set up in onActivityCreated,
 * after onAttach has stored the activity and onCreateView has found the views.
 */
package app.onboarding.interest;

import android.content.Context;
import android.graphics.Rect;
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
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

public class InterestSecondFragment extends BaseFragment {
    public ObInterestActivity activity;
    public RecyclerView recyclerView;
    public View progressView;
    public OnboardingAdapter adapter;
    public TextView skipView;

    @Override
    public void loadData() {
        loadInterests();
    }

    public void refresh() {
        loadInterests();
    }

    public void loadInterests() {
        // Returns early before onAttach, when there is no activity to read the tags from.
        if (activity == null) {
            return;
        }
        ArrayList<InterestTagBean> savedTags = activity.getSavedInterestTags();
        adapter.interestTags = savedTags;
        // Assigns the activity's own set object, so the adapter and the activity refer to one
        // selection set.
        adapter.selectedSecondTags = activity.selectedSecondTags;

        // When no tags have been saved, the existing items are left untouched.
        if (savedTags != null) {
            adapter.getItems().clear();
            adapter.getItems().add("middle_for_second_fragment");
            adapter.getItems().addAll(savedTags);
            adapter.notifyDataSetChanged();
            // Scrolls back so a rebuilt list starts at its first row.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the skip row is handled here; every other click name is ignored.
        adapter = new OnboardingAdapter(activity, new OnboardingClickListener() {
            @Override
            public void onItemClick(OnboardingClickName name, Object object, int position) {
                if (OnboardingClickName.Skip_Click == name) {
                    activity.onSkip();
                }
            }
        });
        adapter.fragmentType = "second_fragment_data";
        // The progress view is hidden at once, because the list is filled from data already in
        // memory.
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
        // Adds 12 dp below the last item only; for example, with 9 items only position 8 gets the
        // bottom gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = ForumUtils.dpToPx(activity, 12.0F);
                }
            }
        }, -1);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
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
        view.setBackgroundColor(getResources().getColor(R.color.all_white));
        recyclerView = view.findViewById(R.id.ob_choose_recyclerview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.all_white));
        progressView = view.findViewById(R.id.ob_choose_progress_layout);
        skipView = view.findViewById(R.id.ob_first_skip);
        // Sets up the skip link as on the first page: underlined through HTML, shown only when the
        // config enables it, and ending onboarding when tapped.
        if (FunctionConfig.getFunctionConfig(activity).isOnboardingShowSkip()) {
            StringBuilder str = AnalyticsHelper.newBuilderStr("<u>");
            str.append(getResources().getString(R.string.ob_skip));
            str.append("</u>");
            skipView.setText(Html.fromHtml(str.toString()));
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSkip();
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MelvodexTracker.getInstance().trackEvent("ob_2nd_category_viewed");
        }
    }
}
