/*
 * Builds a ForumAccountBean from one JSON account object of the account list, putting a default in
 * place of every missing or unusable key.
 */
package com.melvodex.base.model;

import org.json.JSONObject;

/**
 * One forum account of the Melvodex user, as the account list API returns it.
 */
public class ForumAccountBean {

    public int fid;
    public String uid;
    public String username;
    public String displayName;
    public int postCount;
    public boolean use_au_email;
    public SsoStatus.ErrorStatus status;

    /** Null for a null object. */
    public static ForumAccountBean getDataByJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        ForumAccountBean bean = new ForumAccountBean();
        bean.fid = data.optInt("fid", 0);
        bean.uid = data.optString("uid", "");
        bean.username = data.optString("username", "");
        bean.displayName = data.optString("display_name", "");
        bean.postCount = data.optInt("post_count", 0);
        bean.use_au_email = data.optBoolean("use_au_email", false);
        // A missing status defaults to 0, which is SINGIN_REQUIRED; codes other than 0, 1 and 2
        // fall back to the same state.
        bean.status = SsoStatus.ErrorStatus.fromValue(data.optInt("status", 0));
        return bean;
    }
}
