// Stand-in for the Smaato SDK's UserSettings (com.smaato.soma, not on the registry): the user
// details sent for ad targeting.
package com.smaato.soma.internal.requests.settings;

public class UserSettings {
    public enum Gender {
        UNSET,
        MALE,
        FEMALE
    }

    private Gender userGender = Gender.UNSET;
    private int age;
    /** Set when the user limits ad tracking: no ad id and no location are collected. */
    public boolean adTrackingLimited;

    public Gender getUserGender() {
        return userGender;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
