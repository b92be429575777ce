package app.forum.topic.ui;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.base.network.engine.EngineResponse;

import app.topic.feed.SytariaState;
import rx.functions.Func1;

public class EditPrefixResultFunc implements Func1 {

    public final EditTitlePrefixActivity activity;

    public EditPrefixResultFunc(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        // result can be: EngineResponse
        EngineResponse result = (EngineResponse) o;

        // A null response or null state maps to false. Otherwise requirePrefix is copied and handleExtras
        // decides the result.
        if (result != null) {
            // getResponse(true) must yield a SytariaState here, or the cast throws.
            SytariaState sytariaState = (SytariaState) result.getResponse(true);

            if (sytariaState != null) {
                activity.requirePrefix = sytariaState.requirePrefix;
                return activity.handleExtras(sytariaState.getExtras());
            }
        }

        return false;
    }
}
