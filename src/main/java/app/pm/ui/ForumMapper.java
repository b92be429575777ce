package app.pm.ui;

import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

public class ForumMapper implements Func1
{
    /** owner instance */
    public final PrivateMessageFragment owner;
  
    /**
     * constructor
     *
     * @param owner of mapper
     */
    public ForumMapper(final PrivateMessageFragment owner)
    {
        this.owner = owner;
    }
    
    /**
     * Mapper forum's status
     * 
     * @param msg to map
     * @return forum status
     */
    @Override
    public Object call(final Object msg) 
    {
        // The input must be a MelvodexForum, or the cast throws. The output is whatever
        // loadForumStatusCached returns for it.
        final MelvodexForum forum = (MelvodexForum) msg;
        return this.owner.activity.loadForumStatusCached(forum);
    }
}
