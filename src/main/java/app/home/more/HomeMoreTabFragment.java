/*
 * Deprecated fragment that lists customization tabs in a RecyclerView with a TabAdapter. The
 * adapter has dragging turned off, a tip row first and a confirm button row last.
 */
package app.home.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.tab.CustomizationTabBean;

import app.account.entry.BaseSytariaFragment;
import app.customization.TabAdapter;

import java.util.ArrayList;

@Deprecated
public class HomeMoreTabFragment extends BaseSytariaFragment {

    /**
     * Must be assigned before onActivityCreated, because it is passed to addTabs there.
     */
    public ArrayList<CustomizationTabBean> tabs;
    public CustomizeLinearLayoutManager layoutManager;
    public TabAdapter adapter;
    public RecyclerView recyclerView;
    public SlidingMenuActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is inflated and the list view looked up here. The adapter is built
        // later, once the activity exists.
        View view =  inflater.inflate(R.layout.home_moretab_layout, container, false);
        recyclerView = view.findViewById(R.id.home_moretab_recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a SlidingMenuActivity, or this cast throws.
        activity = (SlidingMenuActivity) getActivity();
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TabAdapter(activity);
        // Drag is disabled, so tabs cannot be reordered in this list.
        adapter.dragEnabled = false;
        // forumId is set only when the activity has a forum status; otherwise the adapter keeps
        // its default.
        if (null != activity.forumStatus)
            adapter.forumId = activity.forumStatus.getForumId();
        recyclerView.setAdapter(adapter);
        adapter.addTabs(tabs);
        // Tabs are added first, then "tip_message" goes at index 0 and "confirm_button" at the
        // end. The tip row therefore sits above the tabs and the button below them.
        adapter.getData().add(0, "tip_message");
        adapter.getData().add("confirm_button");
        // A single full refresh shows all inserted rows at once.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // On a configuration change, the horizontal padding is reapplied from the dimension
            // resource, with none at the top or bottom.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }
}
