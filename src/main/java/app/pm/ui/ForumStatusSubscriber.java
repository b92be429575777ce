/*
 * Receives the forum status loaded for the private-message fragment and stores it there. It then
 * either loads the message box or starts the login check, depending on whether the session is
 * logged in and unexpired. Errors are only reported when they are TkRxException.
 */
package app.pm.ui;

import android.widget.Toast;

import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public class ForumStatusSubscriber extends Subscriber 
{
    /** owner instance */
    public final PrivateMessageFragment owner;
    
    /**
     * constructor
     *
     * @param owner of subscriber
     */
    public ForumStatusSubscriber(final PrivateMessageFragment owner)
    {
        super();
        this.owner = owner;
    }
    
    /**
     * Error handler
     * 
     * @param err to process
     */
    @Override
    public void onError(final Throwable err) 
    {
        try {
            // Any other error type is ignored, and any exception raised while showing the toast or
            // finishing is swallowed.
            if(err instanceof TkRxException) { 
                final TkRxException rsp = (TkRxException) err;
                Toast.makeText(this.owner.activity, rsp.getMsg(), Toast.LENGTH_SHORT).show();
                if(this.owner.activity instanceof PMContentActivity) {
                    this.owner.activity.finish();
                }
            }
        }
        catch(final Exception x) {
            /* NOP */
        }
    }
    
    @Override
    public void onCompleted() 
    {
    }

    /**
     * Next handler
     * 
     * @param msg to handle
     */
    @Override
    public void onNext(final Object msg) 
    {
        // Stored before either branch, so loadBoxAndFetch and checkForumLogin both see the new
        // status; the item must be a ForumStatus or the cast throws.
        this.owner.forumStatus = (ForumStatus) msg;
        if (this.owner.forumStatus.isLogin()&&!this.owner.forumStatus.loginExpire) {
            this.owner.loadBoxAndFetch();
        } else {
            this.owner.checkForumLogin();
        }
    }
}
