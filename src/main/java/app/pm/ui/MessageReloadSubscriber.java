/*
 * Handles the result of refetching a message: it hides progress, rebuilds the fragment's
 * PrivateMessage from the server response map, rebinds and retitles the view, and cancels pending
 * image loads. On error it hides progress and shows a network error toast.
 */
package app.pm.ui;

import android.view.View;
import android.widget.Toast;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.network.engine.EngineResponse;

import app.base.BaseActivity;

import java.util.HashMap;

import rx.Subscriber;

/** 
 * Rebinds the fragment to the reloaded message
 */
public class MessageReloadSubscriber extends Subscriber 
{
    /** owner instance */
    public final PrivateMessageFragment owner;
    
    /**
     * constructor
     *
     * @param owner of subscriber
     */
    public MessageReloadSubscriber(final PrivateMessageFragment owner) 
    {
        super();
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(final Object msg) 
    {
        HashMap<String, Object> messageMap;
        EngineResponse er = (EngineResponse) msg;
        owner.progressView.setVisibility( View.GONE );
        final BaseActivity baseActivity = owner.activity;
        try {
            // Dismiss failures are swallowed so a missing or detached dialog does not stop the
            // rebinding.
            baseActivity.progressDialog.dismiss();
        }
        catch (final Exception e) {
        }
        messageMap = (HashMap<String, Object>)er.getResponse();
        // The old message id is put into the response map before createPMBean builds the new bean
        // from it.
        messageMap.put("msg_id", owner.message.getMsgId());
        
        // The old recipient list is cleared before the new bean replaces the message; box id and
        // inbox flag are carried over from the old message.
        owner.message.getMsgTo().clear();
        owner.message = PrivateMessage.createPMBean(messageMap,
            owner.activity, owner.message.getBoxId(), owner.message.isInbox());
        PrivateMessageFragment.bindMessage(owner);
        // The action bar title is only updated while the fragment is visible.
        if (owner.isVisible()) {
            owner.actionBar.setTitle(owner.message.getMsgSubject());
        }
        
        owner.cancelImageLoads();  
        // Invalidating lets the options menu be rebuilt for the new message.
        owner.activity.invalidateOptionsMenu();
    }
    
    @Override
    public void onCompleted() 
    {
    }

    /**
     * On error the progress view and dialog are closed and the error is shown.
     */
    @Override
    public void onError(final Throwable throwable) 
    {
        owner.progressView.setVisibility( View.GONE );
        try {
            owner.activity.progressDialog.dismiss();
        }
        catch (final Exception e) {
        }
        // The same network_error toast is shown whatever the throwable is.
        Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
