/*
 * Holds one feed page's lists (subforums, history and pending objects, forums, blogs and topics)
 * with a last-updated time and a loaded flag.
 */
package app.forum.data;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public class FeedPageData {
    public long lastUpdated;
    public ArrayList<Sytaria> subforums;
    public ArrayList<Object> historyObjects;
    public ArrayList<MelvodexForum> forums;
    public ArrayList<BlogListItem> blogs;
    public ArrayList<Topic> topics;
    public ArrayList<Object> pendingObjects;
    public boolean loaded;
}
