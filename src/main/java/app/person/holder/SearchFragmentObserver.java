/*
 * Rx subscriber for follow results. Each Boolean true triggers a full redraw of the fragment's
 * search adapter; completion and errors are ignored.
 */
package app.person.holder;

import rx.Subscriber;

public class SearchFragmentObserver extends Subscriber {
    public final GroupSearchFragment fragment;

    public SearchFragmentObserver(GroupSearchFragment fragment) { this.fragment = fragment;}

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object object) {
        Boolean doupdate = (Boolean) object;
        if(doupdate)
            fragment.adapter.notifyDataSetChanged();
    }
}
