package app.pm.ui;

import app.forum.conversation.BoxInfoRequest;

/**
 * Keeps the PrivateMessageFragment instance for box id callbacks.
 */
public class PmCallbackHolder implements BoxInfoRequest.BoxIdListener
{
    /** owner instance */
    public final PrivateMessageFragment owner;
    
    /**
     * constructor
     *
     * @param owner of callback handler
     */
    public PmCallbackHolder(final PrivateMessageFragment owner)
    {
        // The fragment stays reachable for as long as this holder is referenced.
        this.owner = owner;
    }
}
