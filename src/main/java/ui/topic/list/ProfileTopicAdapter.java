/*
 * Shows a profile's topics in a ListView, with a NoTopicView placeholder row when there are none,
 * and opens the thread of a tapped topic. The constructor wires the list's click listener to this
 * adapter's items. It also creates a TopicCardBinder, which draws topic rows, and a
 * TopicJsonUpdater, whose JSON results attach previews to each Topic before the list redraws.
 */
package ui.topic.list;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import app.banner.animation.TopicCardBinder;
import app.card.ActionCallback;
import app.core.ErrorLogger;
import app.forum.home.topics.TopicJsonUpdater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter showing the topics of a profile.
 */
public class ProfileTopicAdapter extends BaseAdapter
        implements TopicJsonUpdater.TopicJsonListener, ActionCallback {

    public Activity activity;
    public TopicJsonUpdater topicHelper;
    /**
     * Public and non-null at the start; getItems recreates an empty list if a caller sets it to
     * null.
     */
    public List<Object> items = new ArrayList<Object>();
    public TopicCardBinder renderer;
    public ForumStatus forumStatus;
    public ListView listView;

    public ProfileTopicAdapter(Activity activity, ForumStatus forumStatus, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        this.forumStatus = forumStatus;
        renderer = new TopicCardBinder(activity, items, forumStatus, this);
        // Any exception thrown while opening a topic is logged through ErrorLogger and does not
        // reach the list.
        this.listView.setOnItemClickListener((adapterView, view, i, l) -> {
            try {
                if(getItems().get(i) == null){
                    return;
                }
                // Clears the tapped topic's new-post flag and redraws before the thread opens.
                // Non-Topic rows, or a null forumStatus, do nothing.
                if(getItems().get(i) instanceof Topic && forumStatus != null){
                    ((Topic) getItems().get(i)).setNewPost(false);
                    notifyDataSetChanged();
                    // The thread screen receives a fresh Topic that carries only the topic id, the
                    // post id and the forum id from forumStatus.
                    Topic topic = new Topic();
                    topic.setId(((Topic) getItems().get(i)).getId());
                    topic.setPostId(((Topic) getItems().get(i)).getPostId());
                    topic.setMelvodexForumId(forumStatus.getForumId());

                    int forumId = forumStatus.getId();
                    OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                    new Intent();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // A VIEW intent on "<package name>://thread/view_topic"; the forum id goes
                    // into the params and also into the melvodex_forum_id extra.
                    intent.setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
                    params.forumId = forumId;
                    params.postCount = 4;
                    intent.putExtra("melvodex_forum_id", forumId);
                    params.topic = topic;
                    intent.putExtra("forum_thread_params", params);

                    // A nonzero sortMode becomes the request code for startActivityForResult; zero
                    // launches without a result.
                    int sortMode = params.sortMode;
                    if (sortMode != 0) {
                        activity.startActivityForResult(intent, sortMode);
                    } else {
                        activity.startActivity(intent);
                    }

                }
            }catch (Exception ex){
                ErrorLogger.error(ex);
            }
        });
        topicHelper = new TopicJsonUpdater(activity, this);
    }

    @Override
    public void bind(Object item) {
    }

    @Override
    public void unbind() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public Object getItem(int i) {
        return getItems().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A NoTopicView row draws itself with the no-replies text. Every other row is cast to
        // Topic, so items may hold only these two kinds.
        if (getItems().get(i) instanceof NoTopicView) {
            NoTopicView noTopicView = (NoTopicView) getItems().get(i);
            return noTopicView.getNewItemView(activity,
                    activity.getResources().getString(R.string.profiles_no_replies));
        }else
            return renderer.bindView(convertView, viewGroup, (Topic) getItems().get(i), forumStatus, true);
    }

    public List<Object> getItems() {
        if (items == null) {
            items = new ArrayList<Object>();
        }
        return items;
    }

    @Override
    public void onJsonResult(JSONObject object) {

        // A null result skips the previews but the list still redraws.
        if(null != object) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof Topic) {
                    if (null != topicHelper) {
                        TopicJsonUpdater.attachPreview(object, ((Topic) items.get(i)));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
