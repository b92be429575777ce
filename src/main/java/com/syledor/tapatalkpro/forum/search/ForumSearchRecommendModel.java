/*
 * Holds four lists (trending items, Sytaria entries, new articles and users) and serializes them
 * by hand as four objects in a fixed order.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.UserBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumSearchRecommendModel implements Serializable {

    /**
     * Stored streams deserialize only while this value is unchanged; changing it makes old data
     * fail with InvalidClassException.
     */
    public static final long serialVersionUID = 424955084140185498L;
    public List<Object> trendingList;
    public List<Sytaria> sytariaList;
    public ArrayList<BlogListItem> newArticleList;
    public List<UserBean> kolList;

    /**
     * Reads in the same order writeObject writes: trending, Sytaria, articles, users. Any
     * exception is printed and stops the reads, so for example a failure on the third read leaves
     * newArticleList and kolList null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            trendingList = (List<Object>) in.readObject();
            sytariaList = (List<Sytaria>) in.readObject();
            newArticleList = (ArrayList<BlogListItem>) in.readObject();
            kolList = (List<UserBean>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The write order must match readObject; an IOException is printed and not rethrown, so the
     * caller sees a normal return.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(trendingList);
            out.writeObject(sytariaList);
            out.writeObject(newArticleList);
            out.writeObject(kolList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<UserBean> getKolList() {
        return kolList;
    }

    public ArrayList<BlogListItem> getNewArticleList() {
        return newArticleList;
    }

    public List<Sytaria> getSytariaList() {
        return sytariaList;
    }

    public List<Object> getTrendingList() {
        return trendingList;
    }

    public void setKolList(List<UserBean> kolList) {
        this.kolList = kolList;
    }

    public void setNewArticleList(ArrayList<BlogListItem> newArticleList) {
        this.newArticleList = newArticleList;
    }

    public void setSytariaList(List<Sytaria> sytariaList) {
        this.sytariaList = sytariaList;
    }

    public void setTrendingList(List<Object> trendingList) {
        this.trendingList = trendingList;
    }
}
