/*
 * Provides an ArrayAdapter whose filter keeps items whose display name or user name starts with
 * the typed text, ignoring case. The adapter displays a copy of the list while items keeps the
 * caller's list. Each notify call re-snapshots items into the filter so that later filtering sees
 * the current contents. Items must be UserBean instances, because filtering casts to it.
 */
package app.tokenview;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter whose filter keeps the users whose display name (or user name) starts with the typed text.
 */
public abstract class FilterableAdapter<T> extends ArrayAdapter<T> {

    public List<T> items;
    public Filter filter;

    public FilterableAdapter(Context context, int resource, List<T> objects) {
        // Passing a copy means the clear and addAll calls in publishResults change only the
        // displayed list, never items.
        super(context, resource, 0, new ArrayList<>(objects));
        this.items = objects;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new UserFilter(items);
        }
        return filter;
    }

    public void notifyDataSetChanged() {
        ((UserFilter) getFilter()).setSnapshot(items);
        super.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated() {
        ((UserFilter) getFilter()).setSnapshot(items);
        super.notifyDataSetInvalidated();
    }

    public class UserFilter extends Filter {
        public ArrayList<T> snapshot;

        public UserFilter(List<T> sourceList) {
            setSnapshot(sourceList);
        }

        public void setSnapshot(List<T> newSnapshot) {
            // The snapshot is replaced rather than edited, so a filtering pass already iterating
            // keeps the list it started with.
            synchronized (this) {
                snapshot = new ArrayList<>(newSnapshot);
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint returns the whole snapshot. Typing "jo" keeps both "John"
            // and "joan".
            if (constraint != null && constraint.length() > 0) {
                String filterString = constraint.toString();
                ArrayList<T> rawFilteredList = new ArrayList<>();
                T obj;
                String completionString;
                for (Object snapshot1 : snapshot) {
                    obj = (T) snapshot1;
                    completionString = ((UserBean) obj).getForumUserDisplayNameOrUserName();
                    if (completionString.toLowerCase().startsWith(filterString.toLowerCase())) {
                        rawFilteredList.add(obj);
                    }
                }
                results.count = rawFilteredList.size();
                results.values = rawFilteredList;
            } else {
                results.values = snapshot;
                results.count = snapshot.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if (results.count > 0) {
                addAll((Collection<? extends T>) results.values);
                // This calls the overridden notifyDataSetChanged, which re-snapshots from items,
                // not from the filtered list, so the snapshot does not shrink.
                notifyDataSetChanged();
            } else {
                // With no matches the adapter stays empty and is marked invalidated.
                notifyDataSetInvalidated();
            }
        }
    }
}
