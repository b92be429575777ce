/*
 * Holds the app context, the forum list and a result queue for sytaria keyword searches. A
 * SearchTask queries the local sytaria DAO for one forum. When a search task finishes,
 * ResultHandler passes that forum and the results to Analytics.
 */
package app.forum.topic.ui;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import app.endless.Analytics;
import app.sync.tasks.BaseTask;
import app.sync.tasks.MessageTaskQueue;
import app.util.ForumManager;

import java.util.ArrayList;

public class SytariaSearcher {

    public Context context;
    public ArrayList<MelvodexForum> forums;
    public ResultHandler resultHandler;

    public SytariaSearcher(Context activity) {
        // The application context is used when available. The passed context is used only if
        // getApplicationContext returns null.
        Context context = activity.getApplicationContext();
        this.context = context != null ? context : activity;
        this.resultHandler = new ResultHandler();
        // The forum list is fetched once, at construction.
        forums = ForumManager.Holder.INSTANCE.getForums(this.context);
    }

    /**
     * Runs a keyword query for a single forum and keeps the result in subforums for ResultHandler
     * to read.
     */
    public class SearchTask extends BaseTask {
        public String keyword;
        public MelvodexForum forum;
        public ArrayList<Sytaria> subforums;
        public SearchTask(String keyword, MelvodexForum forum) {
            this.keyword = keyword;
            this.forum = forum;
        }

        @Override
        public void run() {
            // The forum id is passed as a string, along with the keyword, to the DAO's NotSubonly
            // query.
            this.subforums = TkForumDaoCore.getSytariaDao().fetchDataWithKeywordNotSubonly(String.valueOf(forum.getId()), keyword);
        }
    }

    public class ResultHandler extends MessageTaskQueue {
        @Override
        public void onTaskFinished(BaseTask task, boolean forceFinished) {
            if (task instanceof SearchTask) {
                SearchTask searchTask = (SearchTask) task;
                Analytics.postGetForum(searchTask.forum, searchTask.subforums);
            }
        }
    }
}
