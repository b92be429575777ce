/*
 * Click listener that only carries the search fragment, which the adapter reaches by casting its
 * listener.
 */
package app.search;

public class UserClickDelegate implements UserSearchAdapter.UserClickListener {
    public final SearchUserFragment fragment;

    public UserClickDelegate(SearchUserFragment fragment) {
        this.fragment = fragment;
    }
}
