/*
 * Lets tests open the app's activities the way a device would and then read what is on screen.
 * startLauncher and startActivity build an intent, from the launcher query or from a manifest name
 * plus parsed extras. start hands that intent to launch, and after each launch settle runs the
 * main looper until the window, any showing dialog and the finishing flag stop changing.
 * Activities the screen starts inside the app are followed for up to three more launches. The
 * returned instance keeps the last activity and its showing dialog, which windowTexts,
 * dialogTexts, drawerTexts and screenshot then read.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import account.request.ForumFetcher;
import account.request.RebrandingCallback;
import account.request.RebrandingConfigLoader;
import app.forum.ForumTestSupport;
import app.util.ForumManager;

/**
 * Starts the app the way the Android host does, inside a Robolectric test: the Application from
 * the manifest is already created (onCreate ran), then the launcher activity or a named activity
 * is created, started and resumed; the main looper runs until the screen settles. Activities
 * that the screen starts are started in turn. Reads the visible texts of the window and of a
 * showing dialog, and draws both into a PNG.
 */
public final class AppStarter {

    /**
     * The activity reached last by start; every reader method works on it.
     */
    public Activity activity;
    /**
     * Set by start only when the latest dialog is showing once settling ends, otherwise null.
     */
    public Dialog dialog;

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public static AppStarter startLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null when no manifest activity has the MAIN action with the LAUNCHER category.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("The manifest names no MAIN/LAUNCHER activity.");
        return start(intent);
    }

    /**
     * Starts an activity of the manifest (full or simple class name) with key=value extras, behind
     * the licence check: what its success path leaves is put in place first.
     */
    public static AppStarter startActivity(String name, List<String> extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // resolve turns a simple name such as SlidingMenuActivity into the manifest's full class
        // name.
        Intent intent = new Intent().setComponent(new ComponentName(app, resolve(app, name)));
        for (String e : extras) {
            int eq = e.indexOf('=');
            // eq <= 0 rejects both a missing '=' and an empty key such as "=5".
            if (eq <= 0) throw new IllegalArgumentException("Extra not in key=value form: " + e);
            String key = e.substring(0, eq), value = e.substring(eq + 1);
            // The type follows the value's form. Up to 9 digits with an optional minus always fit
            // an int, longer digit runs become a long, true or false a boolean, and anything else
            // stays a string. Example: melvodex_forum_id=1704 gives int 1704, while 1234567890
            // gives a long. A digit run too long for a long makes parseLong throw.
            if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.matches("-?\\d+")) intent.putExtra(key, Long.parseLong(value));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        // getIntExtra sees only an int extra, so a forum id given as a long or a string falls back
        // to ForumTestSupport.FORUM_ID.
        behindLicenceCheck(intent.getIntExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID));
        return start(intent);
    }

    /**
     * What the licence check's success path leaves, through the app's own classes: the forum (as
     * the backend stand-in serves it) saved by RebrandingConfigLoader.ForumCacheRefresher, and a
     * rebranding config for it cached by RebrandingCallback. The config has the default tabs and
     * is not marked purchased.
     */
    public static void behindLicenceCheck(int forumId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ForumTestSupport.first yields the forum that ForumFetcher loads for this id.
        MelvodexForum forum = ForumTestSupport.first(new ForumFetcher(app).loadForum(forumId));
        // Only ext, mobiquo_dir and cms_url go into the config JSON; every other field is whatever
        // RebrandingConfig.parse makes of an absent key.
        JSONObject json = new JSONObject().put("ext", forum.getExt()).put("mobiquo_dir", forum.getFolder())
                .put("cms_url", forum.getCms_url());
        new RebrandingCallback(new RebrandingConfigLoader(), null).onConfigLoaded(forum, RebrandingConfig.parse(json));
        // Blocks until ForumManager reports a current forum, since saving it may finish after
        // onConfigLoaded returns.
        ForumTestSupport.waitFor(() -> ForumManager.Holder.INSTANCE.getCurrentForum(app) != null);
    }

    /**
     * Accepts the full name or a name that ends in '.' plus the given name, so "Activity" alone
     * never matches LauncherActivity. The first match in manifest order wins.
     */
    static String resolve(Context app, String name) throws Exception {
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        if (activities != null) {
            for (ActivityInfo a : activities) {
                if (a.name.equals(name) || a.name.endsWith("." + name)) return a.name;
            }
        }
        throw new IllegalArgumentException("No activity " + name + " in the manifest.");
    }

    static AppStarter start(Intent intent) throws Exception {
        AppStarter s = new AppStarter();
        // The first launch is unconditional; only the follow-up launches are filtered by package.
        s.activity = launch(intent);
        // Follows the activities the screen starts, as the host would (a few hops at most).
        for (int hop = 0; hop < 3; hop++) {
            s.settle();
            // The application's started-activity queue is checked first, then the current
            // activity's; each call takes the intent off its queue.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(s.activity).getNextStartedActivity();
            // Stops on no started activity, an intent without a component, or one for another
            // package, so activities outside the app are never built.
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(s.activity.getPackageName())) break;
            s.activity = launch(next);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is not kept.
        s.dialog = d != null && d.isShowing() ? d : null;
        return s;
    }

    static Activity launch(Intent intent) throws Exception {
        Class<?> cls;
        try {
            // Loaded with initialisation through this class's loader; a class named in the
            // manifest but absent from the classpath ends as an IllegalStateException that names
            // it.
            cls = Class.forName(intent.getComponent().getClassName(), true, AppStarter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(intent.getComponent().getClassName()
                    + " is not in the build yet (build/leave-out.txt)", e);
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        // setup drives the activity through create, start, postCreate, resume and visible.
        return c.setup().get();
    }

    /** Runs the main looper (and lets background threads answer) until nothing changed for a second. */
    void settle() throws InterruptedException {
        // The overall limit is 20 seconds unless the system property start.timeoutMs gives
        // another; when it runs out, settle returns without error.
        long end = System.currentTimeMillis() + Long.getLong("start.timeoutMs", 20000);
        long quietSince = System.currentTimeMillis();
        String last = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // A fingerprint of the screen: the window texts, the showing dialog's texts (empty if
            // none) and the finishing flag. Any change restarts the quiet period.
            String now = texts(activity.getWindow().getDecorView()) + "|" + (d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "")
                    + "|" + activity.isFinishing();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                return;
            }
            // The sleep lets background threads post their answers before the next idle.
            Thread.sleep(50);
        }
    }

    /** The visible texts of the activity's window. */
    public List<String> windowTexts() {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The visible texts of the showing dialog, or an empty list. */
    public List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** Opens the screen's side drawer, as a swipe from the edge does, and reads its texts (empty without one). */
    public List<String> drawerTexts() {
        List<String> out = new ArrayList<>();
        View root = activity.findViewById(android.R.id.content);
        // Descends from the content view through the first child of each group; a DrawerLayout
        // that is not on this first-child path is not found.
        while (root instanceof ViewGroup && !(root instanceof DrawerLayout) && ((ViewGroup) root).getChildCount() > 0) {
            root = ((ViewGroup) root).getChildAt(0);
        }
        if (!(root instanceof DrawerLayout)) return out;
        DrawerLayout drawer = (DrawerLayout) root;
        // Opened without animation, so a single idle leaves it fully open.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View child = drawer.getChildAt(i);
            // Drawer children carry a layout gravity, while the content child has NO_GRAVITY and
            // is skipped, so only drawer texts are read.
            if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY) collect(child, out);
        }
        return out;
    }

    /**
     * Flattens a view tree's texts into one string that settle compares from one pass to the next.
     */
    static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out.toString();
    }

    static void collect(View v, List<String> out) {
        // An invisible or gone view is skipped together with its whole subtree. Texts are trimmed
        // and blank ones dropped, in depth-first order.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the window and, dimmed behind it, a showing dialog, into a PNG file. */
    public void screenshot(File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // Before its first layout pass the decor view is 0 by 0, so it is laid out exactly at the
        // display size.
        if (w <= 0 || h <= 0) {
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            layout(root, w, h, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x99000000);
            View d = dialog.getWindow().getDecorView();
            // An unlaid dialog is measured at most 90% of the width and at most the full height;
            // for example, a width of 1080 allows 972.
            if (d.getWidth() <= 0 || d.getHeight() <= 0) layout(d, w * 9 / 10, h, false);
            canvas.save();
            // Centres the dialog by shifting it half the leftover space on each axis.
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        int[] pixels = new int[w * h];
        // Android's ARGB ints copy straight into a TYPE_INT_ARGB image, row by row with w as the
        // stride.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        File dir = png.getAbsoluteFile().getParentFile();
        // Creates any missing parent directories; the result of mkdirs is not checked, so a
        // failure shows up when the file is written.
        if (dir != null) dir.mkdirs();
        ImageIO.write(image, "png", png);
    }

    /**
     * With exact the view is forced to w by h; otherwise it may be smaller, up to w by h. layout
     * then places it at the origin at its measured size.
     */
    static void layout(View v, int w, int h, boolean exact) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h, exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }
}
