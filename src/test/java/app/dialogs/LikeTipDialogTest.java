/*
 * Checks when LikeTipDialog shows its reward toast. setUp puts a single like_post offer, id t5
 * with a target of 5, into the shared KinManager singleton. Each test stores a like count in the
 * default preferences and calls showIfOffered. The method returns true and sets a per-offer shown
 * flag only when the count has reached the offer's target.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.forum.data.Task2;
import app.kin.offers.KinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Kin reward toast after a like: shown once the like count reaches an offer's target. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LikeTipDialogTest {

    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // KinManager is a singleton that outlives each test, so its offers are cleared first to
        // leave t5 as the only offer.
        KinManager.getInstance().offers.clear();
        KinManager.getInstance().offers.put("t5",
                new Task2("t5", "Like 5 posts", "", "d", "s", 20, "kin", 5, 0, "like_post", "r"));
    }

    @Test
    public void reachedTargetShowsToastAndMarksItShown() {
        // The count key is built from the action name, and commit() writes the value to
        // preferences straight away, before the dialog reads it.
        prefs.edit().putInt("Kin_like_post_count", 5).commit();
        LikeTipDialog tip = new LikeTipDialog(activity, "like_post");
        assertTrue(tip.showIfOffered());
        // The shown flag key joins "like" with the offer id "t5".
        assertTrue(prefs.getBoolean("Kin_already_show_toast_for_liket5", false));
    }

    @Test
    public void belowTargetShowsNothing() {
        // A count of 4 is one below the target of 5, so nothing is shown and the flag stays unset.
        prefs.edit().putInt("Kin_like_post_count", 4).commit();
        LikeTipDialog tip = new LikeTipDialog(activity, "like_post");
        assertFalse(tip.showIfOffered());
        assertFalse(prefs.getBoolean("Kin_already_show_toast_for_liket5", false));
    }
}
