/*
 * Rx subscriber that rebuilds every row of the given activity's adapter each time it receives a
 * Boolean true. Completion and errors are ignored.
 */
package app.person.holder;

import com.syledor.tapatalkpro.directory.search.CategoryActivity;

import rx.Subscriber;

public class CategoryActivityObserver extends Subscriber {
    public final CategoryActivity activity;

    public CategoryActivityObserver(CategoryActivity activity) {this.activity = activity;}




    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
            // Each emitted item must be a Boolean, or the cast fails.
            Boolean doupdate = (Boolean) o;
            if(doupdate)
                activity.adapter.notifyDataSetChanged();
    }

}
