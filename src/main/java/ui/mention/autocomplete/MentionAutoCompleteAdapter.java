/*
 * Supplies autocomplete suggestions in which entries starting with "@" are treated as mention
 * names. The adapter keeps a full copy of its names; each query rebuilds matchedNames from that
 * copy, and publishResults replaces the adapter's visible entries with the result. When a mention
 * is picked, the text typed before the "@" is put back in front of it, so the whole input is kept.
 */
package ui.mention.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

public class MentionAutoCompleteAdapter extends ArrayAdapter<String> {

    public ArrayList<String> allNames;
    public ArrayList<String> matchedNames;

    /**
     * ArrayAdapter works on the list it is given, so the clone keeps clear() and add() in
     * publishResults from shrinking the set searched on later queries.
     */
    public MentionAutoCompleteAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        allNames = (ArrayList<String>) items.clone();
        matchedNames = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        return mentionFilter;
    }

    public Filter mentionFilter = new Filter() {

        // Set by performFiltering and read when a result is converted; it holds the text before
        // the first "@" of the latest query that contained one, and keeps that value for queries
        // without "@".
        public String mentionPrefix = "";

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Example: for the query "hi @jo", mentionPrefix is "hi ", so choosing "@john" gives
            // "hi @john"; plain names are returned unchanged.
            if(resultValue.toString().startsWith("@"))
                return mentionPrefix + super.convertResultToString(resultValue);
            else
                return super.convertResultToString(resultValue);
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null query is treated like an empty one, which lists every name that is not a
            // mention.
            String filterString = constraint == null ? "" : constraint.toString();
            matchedNames.clear();
            if (filterString.length() == 0) {
                for(String name : allNames) {
                    if(!name.startsWith("@")) {
                        matchedNames.add(name);
                    }
                }
            } else {
                //text@
                if(!filterString.startsWith("@")) {
                    // Plain names match by case-sensitive prefix, so "he" matches "hello" but not
                    // "Hello"; a query starting with "@" skips this branch.
                    for(String name : allNames) {
                        if(name.startsWith(filterString)) {
                            matchedNames.add(name);
                        }
                    }
                }
                //text@mentionname
                if(filterString.contains("@")) {
                    // Everything from the first "@" onward is matched case-insensitively against
                    // every name, so "hi @Jo" yields matchStr "@Jo", which matches "@john".
                    mentionPrefix = filterString.substring(0,filterString.indexOf("@"));
                    String matchStr = filterString.substring(filterString.indexOf("@"));
                    for(String name : allNames) {
                        if(name.toLowerCase().startsWith(matchStr.toLowerCase())) {
                            matchedNames.add(name);
                        }
                    }
                }

                //autocompletion will occur even though exact word is available
                //Remove it if that is the only item is present in suggession
                if(matchedNames.size() == 1 &&
                        filterString.contains(matchedNames.get(0))) {
                    // Example: "hi @john" matches only "@john", which the query already contains,
                    // so the list ends empty; because contains is used, the match is dropped
                    // wherever it appears in the query.
                    matchedNames.remove(0);
                }
            }

            FilterResults filterResults = new FilterResults();
            // The results hold the shared matchedNames list itself, not a copy, so the next
            // filtering pass clears the same list.
            filterResults.values = matchedNames;
            filterResults.count = matchedNames.size();

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String> filteredList = (ArrayList<String>)results.values;
            // Only a non-empty result replaces the entries; a zero count leaves the previous
            // suggestions in place.
            if (results.count > 0) {
                clear();
                try {
                    for (int index = 0; index < filteredList.size(); index++) {
                        add(filteredList.get(index));
                    }
                    notifyDataSetChanged();

                } catch (Exception e) {
                    // ignored
                }

            }
        }
    };
}
