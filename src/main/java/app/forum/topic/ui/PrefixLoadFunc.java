/*
 * Turns a Boolean from the preceding step into an Observable of the prefix text to show. True with
 * no cached prefix fetches the prefix from the server through FetchUnreadThreadAction. True with a
 * cached prefix emits that prefix, and false emits an empty string.
 */
package app.forum.topic.ui;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import app.core.StringUtils;
import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class PrefixLoadFunc implements Func1 {

    public final String topicId;
    public final EditTitlePrefixActivity activity;

    public PrefixLoadFunc(EditTitlePrefixActivity activity, String topicId) {
        this.activity = activity;
        this.topicId = topicId;
    }

    @Override
    public Object call(Object dataBoolean) {
        // A null input throws here when it is unboxed.
        Boolean obj = (Boolean) dataBoolean;

        if (obj.booleanValue()) {
            if (StringUtils.isEmpty(activity.currentPrefix)) {
                return Observable.create(new FetchUnreadThreadAction(this), Emitter.BackpressureMode.BUFFER);
            } else {
                return Observable.just(activity.currentPrefix);
            }
        } else {
            return Observable.just("");
        }
    }
}
