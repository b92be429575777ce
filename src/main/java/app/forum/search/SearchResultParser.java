/*
 * Turns a search response map into a SytariaState. It copies the paging and permission fields,
 * keeps the prefix entries that have a non-empty prefix_id, and builds Topic objects from the
 * topics array. Each topic gets formatted display names and counts and is stamped with the forum
 * id and version from the ForumStatus given at construction. A topic is also marked subscribed
 * when a local subscription record says so.
 */
package app.forum.search;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.util.ForumUtils;
import app.network.request.Converter;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.feed.helper.FeedHelper;
import app.topic.feed.SytariaState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parse and initialize topic objects
 */
public class SearchResultParser implements Converter<SytariaState>{

    /**
     * Supplies the forum id, the version and the local subscription records for every parsed
     * topic.
     */
    public ForumStatus forumStatus;

    public SearchResultParser(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * Returns null for any non-HashMap response. The state's fields hold search data: keyword is
     * result_text, totalTopicNum total_topic_num, searchId search_id. The four flags canPost,
     * canUpload, canCreatePoll and requirePrefix carry can_post, can_upload, can_create_poll and
     * require_prefix.
     */
    @Override
    public SytariaState convert(Object obj) {
        if (!(obj instanceof HashMap)) {
            return null;
        }
        SytariaState state = new SytariaState();
        HashMap data = (HashMap) obj;
        ForumMapParser parser = new ForumMapParser(data);
        boolean result = parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN);
        int resultReason = parser.getInt("result_reason", ForumMapParser.DEFAULT_INTEGER);
        state.keyword = parser.getString("result_text", "");
        state.totalTopicNum = parser.getInt("total_topic_num", ForumMapParser.DEFAULT_INTEGER);
        state.searchId = parser.getString("search_id", "");
        state.canPost = parser.getBoolean("can_post", ForumMapParser.DEFAULT_BOOLEAN);
        state.canUpload = parser.getBoolean("can_upload", ForumMapParser.DEFAULT_BOOLEAN);
        state.canCreatePoll = parser.getBoolean("can_create_poll", ForumMapParser.DEFAULT_BOOLEAN);
        state.requirePrefix = parser.getBoolean("require_prefix", ForumMapParser.DEFAULT_BOOLEAN);

        // collect the prefixes that carry a non-empty id
        HashMap dataMap = parser.map;
        // prefixes must hold an Object[] when present; any other type throws ClassCastException on
        // the cast below.
        if (dataMap == null ? false : dataMap.containsKey("prefixes")) {
            Object[] prefixArray = (Object[]) parser.getObject("prefixes");
            if (prefixArray != null && prefixArray.length > 0) {
                Object item;
                HashMap prefixData;
                for (Object prefixEntry : prefixArray) {
                    item = prefixEntry;
                    // Entries that are not maps are skipped silently.
                    if (item instanceof HashMap) {
                        prefixData = (HashMap) item;
                        ForumMapParser mapPrefix = new ForumMapParser(prefixData);
                        HashMap prefixMap = mapPrefix.map;
                        // Entries with no prefix_id key, or an empty one, are skipped; accepted
                        // entries go into extras as the raw map.
                        if (!(prefixMap == null ? false : prefixMap.containsKey("prefix_id"))) {
                            continue;
                        }
                        String prefixId = mapPrefix.getString("prefix_id","");
                        if(StringUtils.isEmpty(prefixId)){
                            continue;
                        }
                        state.getExtras().add(prefixData);
                    }
                }
            }
        }

        // topics is read from the raw map; when it is absent, state.topics is left as SytariaState
        // set it.
        Object[] topicArray = (Object[]) data.get("topics");
        if (topicArray != null) {
            final ArrayList<Topic> tempList = new ArrayList<>();
            Object item;
            HashMap topicData;
            Topic topic;
            for (Object topicEntry : topicArray) {
                item = topicEntry;
                // Unlike prefixes, topic entries are not type-checked; any entry that is not a
                // HashMap throws ClassCastException.
                topicData = (HashMap) item;
                topic = FeedHelper.parseTopicFromMap(topicData, MelvodexApp.instance.getApplicationContext());
                // Entries that parseTopicFromMap cannot turn into a Topic are dropped, so the list
                // can be shorter than the array.
                if (topic == null) {
                    continue;
                }
                // A topic the parsed map did not flag as subscribed is still marked subscribed
                // when a local record exists and is not marked unsubscribed; a true flag from the
                // map is never cleared.
                if (!topic.isSubscribe()) {
                    SubscribeTopic subscribeTopic = forumStatus.melvodexForum.getLocalSubscribeTopic(topic.getId());
                    if (subscribeTopic != null && !subscribeTopic.getIsUnsubscribed()) {
                        topic.setSubscribe(true);
                    }
                }
                topic.setDisplayUsername(SytariaState.getFeedUserName(topic));
                topic.setDisplayReplyNumber(ForumUtils.formatCount(topic.getReplyCount()));
                topic.setDisplayViewNumber(ForumUtils.formatCount(topic.getViewCount()));
                topic.setMelvodexForumId(forumStatus.getForumId());
                topic.setForumVersion(forumStatus.getVersion());
                tempList.add(topic);
            }
            // The list is assigned only after every entry has been processed.
            state.topics = tempList;
        }
        return state;
    }
}
