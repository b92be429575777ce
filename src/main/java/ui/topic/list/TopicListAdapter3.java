/*
 * Shows topics in a plain list. Each Topic is drawn through TopicCardBinder, and a NoTopicView row
 * shows a placeholder with the no-topic text. getItems creates the list lazily, and
 * TopicJsonUpdater results attach previews to each Topic before the list redraws.
 */
package ui.topic.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.banner.animation.TopicCardBinder;
import app.card.ActionCallback;
import app.forum.home.topics.TopicJsonUpdater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter showing a plain list of topics.
 */
public class TopicListAdapter3 extends BaseAdapter
        implements TopicJsonUpdater.TopicJsonListener, ActionCallback {

    public Activity activity;
    public TopicJsonUpdater topicHelper;
    /**
     * Starts null; getItems creates an empty list on first use.
     */
    public List<Object> items;
    public TopicCardBinder renderer;
    public ForumStatus forumStatus;

    public TopicListAdapter3(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        renderer = new TopicCardBinder(activity, items, forumStatus, this);
        topicHelper = new TopicJsonUpdater(activity, this);
    }

    @Override
    public void bind(Object item) {
    }

    public List<Object> getItems() {
        if (items == null) {
            items = new ArrayList<Object>();
        }
        return items;
    }

    @Override
    public void unbind() {
        // unbind only redraws; bind does nothing.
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
    public View getView(int i, View convertView,   ViewGroup viewGroup) {
        // Any row that is not a NoTopicView is cast to Topic.
        if (getItems().get(i) instanceof NoTopicView) {
            NoTopicView noTopicView = (NoTopicView) getItems().get(i);
            return noTopicView.getNewItemView(activity,
                    activity.getString(R.string.no_topic));
        }else
            return renderer.bindView(convertView, viewGroup, (Topic) getItems().get(i), forumStatus, true);
    }

    @Override
    public void onJsonResult(JSONObject object) {

        // A null result skips the previews but the list still redraws. Each Topic takes its
        // preview from the same JSON object.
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
