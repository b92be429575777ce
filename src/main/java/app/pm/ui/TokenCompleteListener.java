/*
 * Token listener for the recipient field that keeps a reference to the composer activity; it
 * declares no methods of its own.
 */
package app.pm.ui;

import com.tokenautocomplete.TokenCompleteTextView;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class TokenCompleteListener implements TokenCompleteTextView.TokenListener 
{
    /** owner instance */
    public final CreateMessageActivity activity;
  
    /**
     * constructor
     *
     * @param owner of listener
     */
    public TokenCompleteListener(final CreateMessageActivity owner) 
    {
        this.activity = owner;
    }
}
