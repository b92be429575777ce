package app.ui.settings.push;

import android.os.Message;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import java.util.ArrayList;

/**
 * Runs the keyword query off the main thread and hands the ArrayList of Sytaria to
 * activity.handler as message.obj. The receiving handler must cast it back.
 */
public class SytariaSearchThread extends Thread{
    public final AllSytariaListActivity activity;
    public final String keyword;

    public SytariaSearchThread(AllSytariaListActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        super.run();
        ArrayList<Sytaria> sytariaList = TkForumDaoCore.getSytariaDao().fetchDataWithKeywordNotSubonly(activity.forumStatus.getForumId(), keyword);
        Message message = activity.handler.obtainMessage();
        message.obj = sytariaList;
        activity.handler.sendMessage(message);
    }
}
