package app.thread.ui;

import com.melvodex.base.cache.dao.entity.Sytaria;

import app.ads.display.ForumSettings;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Subscriber;

public class SytariaListSubscriber extends Subscriber {

    public final ThreadFragment owner;

    public SytariaListSubscriber(ThreadFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onNext(Object obj) {
        ArrayList<Sytaria> subforums = (ArrayList<Sytaria>)obj;
        // A null or empty result keeps the existing categories and subforums.
        if (!ForumUtils.isCollectionEmpty(subforums)) {
            // Categories are rebuilt as one entry per sytaria, in order, with the forum's own
            // name appended last.
            owner.categories.clear();
            owner.subforums = subforums;
            ForumSettings threadData = owner.getThreadData();
            threadData.updateSubforums(threadData.subforums = owner.subforums);
            for (Sytaria sytaria:subforums) {
                owner.categories.add(sytaria.getName());
                // The topic takes its forum name from the sytaria whose id matches.
                if (sytaria.getSytariaId().equals(owner.topic.getForumId()))
                    owner.topic.setForumName(sytaria.getName());
            }
            owner.categories.add(owner.forumStatus.melvodexForum.getName());
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }
}
