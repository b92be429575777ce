/*
 * Runs the app once as a manual command instead of as an assertion. It starts the forum servers,
 * launches either the launcher activity or the activity named in the start.args property, saves a
 * screenshot, and prints the texts of the window, the drawer and any open dialog. The qualifiers
 * fix a 360x640dp xhdpi phone, and native graphics mode makes the screenshot hold rendered pixels.
 */
package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

/**
 * The start command (README, Start): starts the stand-in servers, then the app under Robolectric
 * from its manifest, prints what the screen shows and writes a screenshot.
 *   mvn -q test -Dtest=StartApp [-Dstart.args="SlidingMenuActivity melvodex_forum_id=1704"] [-Dstart.png=FILE]
 * Not named *Test, so the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.start();
        List<String> args = new ArrayList<>();
        // Splitting an empty or blank property yields one empty string, so empty pieces are
        // skipped. For example, "SlidingMenuActivity melvodex_forum_id=1704" gives the activity
        // name followed by one extra.
        for (String a : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (!a.isEmpty()) args.add(a);
        }
        // With no arguments the launcher activity starts. Otherwise the first argument names the
        // activity and the rest are passed to startActivity.
        AppStarter screen = args.isEmpty() ? AppStarter.startLauncher()
                : AppStarter.startActivity(args.get(0), args.subList(1, args.size()));
        // A relative path resolves against the working directory; the absolute path is printed at
        // the end so the file can be found.
        File png = new File(System.getProperty("start.png", "start.png"));
        screen.screenshot(png);

        StringBuilder out = new StringBuilder("\n=== ").append(screen.activity.getClass().getName())
                .append(screen.activity.isFinishing() ? " (finishing)" : "").append('\n');
        out.append("Window:\n");
        for (String t : screen.windowTexts()) out.append("  ").append(t).append('\n');
        List<String> drawer = screen.drawerTexts();
        // The Drawer heading is printed only when the drawer has texts, and the Dialog section
        // only when a dialog is open.
        if (!drawer.isEmpty()) out.append("Drawer:\n");
        for (String t : drawer) out.append("  ").append(t).append('\n');
        if (screen.dialog != null) {
            out.append("Dialog:\n");
            for (String t : screen.dialogTexts()) out.append("  ").append(t).append('\n');
        }
        out.append("Screenshot: ").append(png.getAbsolutePath()).append('\n');
        System.out.println(out);
    }
}
