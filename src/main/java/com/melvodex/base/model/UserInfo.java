/*
 * Holds a user's avatar URL, username, string id and numeric auid as a small serializable record.
 * The initUserInfo overloads set the three strings in one call, and the four-argument form also
 * sets the auid. A private writeObject and readObject pair fixes the stream layout.
 */
package com.melvodex.base.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     *  Only store basic info of a user, making the info easy to be updated.
    */
    public static final long serialVersionUID = -8184161264111195465L;

    /**
     * following 3 params are basic info of a user
     * userAvatarUrl username userid
     */
    public String userAvatarUrl = "";
    public String username = "";
    public String userid = "";

    public int userAuid = 0;

    public int getUserAuid() {
        return userAuid;
    }

    public void setUserAuid(int userAuid) {
        this.userAuid = userAuid;
    }

    /**
     * Leaves userAuid as it was, so an auid set earlier survives this call.
     */
    public void initUserInfo(String t_username, String t_userid, String avatarUrl){
        this.setUsername(t_username);
        this.setUserid(t_userid);
        this.setUserAvatarUrl(avatarUrl);
    }

    public void initUserInfo(String t_username, String t_userid, String avatarUrl, int uAuid){
        this.setUsername(t_username);
        this.setUserid(t_userid);
        this.setUserAvatarUrl(avatarUrl);
        this.setUserAuid(uAuid);
    }


    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes the four fields in a fixed order, with the int boxed to Integer; readObject must read
     * them back in that same order.
     */
    private void writeObject(ObjectOutputStream out) {
        try {
            out.writeObject(userAvatarUrl);
            out.writeObject(userid);
            out.writeObject(username);
            out.writeObject(userAuid);
        } catch (Exception ignored) {

        }

    }

    /**
     * Any exception is swallowed, and fields not yet read stay null or 0, because field
     * initializers do not run during deserialization.
     */
    private void readObject(ObjectInputStream in) {
        try {
            userAvatarUrl = (String)in.readObject();
            userid = (String)in.readObject();
            username = (String)in.readObject();
            // The Integer cast matches the boxed int that writeObject wrote, and it is unboxed
            // into the int field.
            userAuid = (Integer)in.readObject();
        } catch (Exception ignored) {

        }
    }

}
