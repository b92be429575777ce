// Stand-in for thoughtbot's ExpandableList (com.thoughtbot:expandablerecyclerview, not served by
// the registry): the groups and which of them are expanded, seen as one flat list of rows.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedGroupIndexes = new boolean[groups.size()];
    }

    /** Rows of one group: its header, plus its children when expanded. */
    public int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    /** {group, child} of a flat row; child is -1 for a group header. */
    public int[] getUnflattenedPosition(int flatPosition) {
        // Gives {group, child} as an int array here, where the thoughtbot library returns an
        // ExpandableListPosition object.
        int left = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            int size = numberOfVisibleItemsInGroup(i);
            if (left == 0) {
                return new int[]{i, -1};
            }
            if (left < size) {
                return new int[]{i, left - 1};
            }
            left -= size;
        }
        throw new IndexOutOfBoundsException("Unknown flat position " + flatPosition);
    }

    public int getFlattenedGroupIndex(int group) {
        int index = 0;
        for (int i = 0; i < group; i++) {
            index += numberOfVisibleItemsInGroup(i);
        }
        return index;
    }
}
