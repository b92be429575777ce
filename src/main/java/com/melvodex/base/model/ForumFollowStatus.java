/*
 * Maps integer codes 0 to 2 onto follow statuses. valueOf(int) turns any unknown code into
 * UNDEFINED.
 */
package com.melvodex.base.model;

public enum ForumFollowStatus {
    UNDEFINED(0),
    AUTO_SSO(1),
    DELAY(2);

    public int value = 0;

    private ForumFollowStatus(int value)
    {
        this.value = value;
    }

    public int value() {return this.value;}

    public static ForumFollowStatus valueOf(int value){
        switch(value)
        {
            case 0: return UNDEFINED;
            case 1: return AUTO_SSO;
            case 2: return DELAY;
        }
        return UNDEFINED;
    }
    /**
     * DELAY always delays and AUTO_SSO never does; UNDEFINED returns the caller's flag unchanged.
     */
    public boolean shouldDelay(boolean autoLogin)
    {
        if(this == DELAY)
            return true;
        else if(this == AUTO_SSO)
            return false;
        else
            return autoLogin;
    }

    public boolean shouldAutoSso(boolean autoLogin) {
        // Example: UNDEFINED with autoLogin true gives shouldDelay(false) = false, so the result
        // is true. AUTO_SSO always gives true, and DELAY always gives false.
        return  !shouldDelay(!autoLogin);
    }

}
