/*
 * Holds explore-screen data as a Serializable object whose custom serialization stores only
 * categoriesList and searchHistoryList, in that order. The three deprecated lists are not written,
 * so they are null after a round trip. Read and write errors are swallowed rather than thrown.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.melvodex.base.model.UserBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ExploreModel implements Serializable {

    /**
     * Must match the stored value for earlier serialized instances to load.
     */
    public static final long serialVersionUID = 4246435127986531705L;

    public List<InterestTagBean> categoriesList;

    /**
     * writeObject does not write this list, so it is null on any deserialized instance.
     */
    @Deprecated
    public List<UserBean> kolList;  // no use now

    @Deprecated
    public List<Object> recommendedGroupList;   // no use now

    public List<String> searchHistoryList;

    @Deprecated
    public List<Object> trendingList;  // no use now


    /**
     * Reads in the same order that writeObject writes. If the first read fails, the second is
     * skipped and both fields can stay null.
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        try {
            categoriesList = (List<InterestTagBean>) ois.readObject();
            searchHistoryList = (List<String>) ois.readObject();
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * An IOException midway leaves a partly written stream, and the caller is not told.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        try {
            out.writeObject(categoriesList);
            out.writeObject(searchHistoryList);
        } catch (IOException e) {
            //do nothing
        }
    }

    public List<InterestTagBean> getCategoriesList() {
        return categoriesList;
    }

    public List<UserBean> getKolList() {
        return kolList;
    }

    public List<Object> getRecommendedGroupList() {
        return recommendedGroupList;
    }

    public List<String> getSearchHistoryList() {
        return searchHistoryList;
    }

    public List<Object> getTrendingList() {
        return trendingList;
    }


    public void setCategoriesList(List<InterestTagBean> categoriesList) {
        this.categoriesList = categoriesList;
    }

    public void setKolList(List<UserBean> kolList) {
        this.kolList = kolList;
    }

    public void setRecommendedGroupList(List<Object> recommendedGroupList) {
        this.recommendedGroupList = recommendedGroupList;
    }

    public void setSearchHistoryList(List<String> searchHistoryList) {
        this.searchHistoryList = searchHistoryList;
    }

    public void setTrendingList(List<Object> trendingList) {
        this.trendingList = trendingList;
    }

}
