package app.ui.settings.push;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

/**
 * Keeps the sytaria list activity for SytariaListHost callbacks and adds no methods of its own.
 */
public class SytariaListCallbackImpl implements SytariaListHost.ActionListener{

    public final AllSytariaListActivity activity;

    public SytariaListCallbackImpl(AllSytariaListActivity activity) {

        this.activity = activity;
    }
}
