/*
 * Abstract expandable-list adapter that shows a list of GroupBean entries as titled sections, one
 * group row per bean and one child row per entry in its children list. It also drives the pinned
 * section header of SectionTitleListView: getPinnedHeaderState picks the header state for a
 * position, and configurePinnedHeader writes that group's title into the header view. The groups,
 * activity and sectionListView fields must be set before the list asks for rows.
 */
package app.forum.sectiontitle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.SectionTitleListView;

import app.card.ActionCallback;
import app.util.ForumUtils;

import java.util.ArrayList;

public abstract class SectionTitleAdapter extends BaseExpandableListAdapter implements SectionTitleListView.PinnedHeaderAdapter, ActionCallback {
    public Activity activity;
    /**
     * Each bean supplies a group's title and its children list; group positions index straight
     * into this list.
     */
    public ArrayList<GroupBean> groups;
    /**
     * When false, getGroupView inflates the no-group layout instead of a titled row.
     */
    public boolean showGroupHeader = true;
    /**
     * Queried for expansion when the group row itself is at the pinned position.
     */
    public SectionTitleListView sectionListView;

    /**
     * State of the pinned section header at the given position:
     * 0 when hidden, 2 on the last child of a group, 1 otherwise.
     */
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        int totalChildren = getChildrenCount(groupPosition);
        // With zero or one group no header is pinned, whatever the position.
        if (getGroupCount() <= 1) {
            return 0;
        }
        // Checked before the collapsed test, so an empty group at childPosition -1 matches here
        // (-1 equals 0 minus 1) and gets 2 even when collapsed.
        if (childPosition == totalChildren - 1) {
            return 2;
        }
        // childPosition -1 stands for the group row; a collapsed group hides the header.
        if (childPosition == -1 && !this.sectionListView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // A negative child position, such as -1, maps to the first child; an empty children list
        // then throws IndexOutOfBoundsException.
        if (childPosition < 0) {
            childPosition = 0;
        }
        return this.groups.get(groupPosition).getChildrenList().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 5 gives 205; ids stay distinct only while each group has fewer than 100
        // children, and hasStableIds reports false.
        return (long) ((groupPosition * 100) + childPosition);
    }

    public int getChildrenCount(int groupPosition) {
        // A negative group position counts as zero children instead of indexing the list.
        if (groupPosition < 0) {
            return 0;
        }
        return this.groups.get(groupPosition).getChildrenList().size();
    }

    public Object getGroup(int groupPosition) {
        // The group object handed to the list is the title, not the bean.
        return this.groups.get(groupPosition).getTitle();
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) (groupPosition * 100);
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (this.showGroupHeader) {
            View titleView;
            // Only freshly inflated rows get the 49dp minimum height; a recycled row keeps the
            // height it was given when inflated.
            if (convertView == null) {
                titleView = LayoutInflater.from(this.activity).inflate(R.layout.section_title_view, null);
                titleView.setMinimumHeight(ForumUtils.dpToPx(this.activity, 49.0f));
            } else {
                titleView = convertView;
            }
            ((TextView) titleView.findViewById(R.id.section_title_text)).setText(this.groups.get(groupPosition).getTitle());
            titleView.setClickable(false);
            return titleView;
        }
        // This branch inflates a new view on every call and ignores convertView.
        View noGroupsView = LayoutInflater.from(this.activity).inflate(R.layout.section_title_view_no_group, null);
        noGroupsView.setClickable(false);
        return noGroupsView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void configurePinnedHeader(View headerView, int groupPosition, int listPosition, int position) {
        // A negative group position falls back to the first group's title, so groups must not be
        // empty here.
        if (groupPosition < 0) {
            groupPosition = 0;
        }
        ((TextView) headerView.findViewById(R.id.section_title_text)).setText(this.groups.get(groupPosition).getTitle());
    }

    @Override
    public void bind(Object data) {
    }

    @Override
    public void unbind() {
    }
}
