/*
 * Names the click events that the onboarding pages report, one constant per kind of click.
 */
package com.syledor.tapatalkpro.directory.onboarding;

/**
 * The clicks the onboarding interest and forum pages report to their OnboardingClickListener.
 */
public enum OnboardingClickName {
    Interest_NetWork_No_data_Click,
    Interest_Search_Click,
    Skip_Click,
    Category_see_more,
    Interest_Second_Tag_Click,
    Interest_Forum_Item_Click,
    Interest_Follow_Btn_Click
}
