/*
 * Static helpers that style activities, windows and widgets for the light or dark theme. Most read
 * DeviceUtils.isLightTheme and choose between a pair of colour resources or styles, and the local
 * pickers take the light value first. Some rely on ColorUtils.pickColor or ForumThemeHelper
 * instead, and a few set fixed colours regardless of theme.
 */
package app.endless;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.github.clans.fab.FloatingActionButton;
import com.syledor.tools.SyledorGalleryActivity;

import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.ForumThemeHelper;

public class ThemeUtils {

    /**
     * When isLightTheme is true the text gets text_black_3b, otherwise all_white. It is always set
     * in the default bold typeface.
     */
    public static void applyTextStyle(Context context, TextView textView, boolean isLightTheme) {
        int titleColor = isLightTheme ? ContextCompat.getColor(context, R.color.text_black_3b) : ContextCompat.getColor(context, R.color.all_white);
        textView.setTextColor(titleColor);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Gallery, avatar preview and image preview activities get TkBlackStyle in both branches.
     * Other activities get TkLightStyle only when isLightTheme is true. Call this before the
     * content view is inflated, or setTheme has no effect on existing views.
     */
    public static void applyActivityTheme(Activity a) {
        // Errors from the theme check or from setTheme are logged, and the activity keeps its
        // current theme.
        try {
            if (DeviceUtils.isLightTheme(a)) {
                if (a instanceof SyledorGalleryActivity || a instanceof AvatarPreviewActivity || a instanceof PreviewImageActivity) {
                    a.setTheme(R.style.TkBlackStyle);
                } else {
                    a.setTheme(R.style.TkLightStyle);
                }
            } else {
                a.setTheme(R.style.TkBlackStyle);
            }
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
    }

    /**
     * Both resources are resolved to colour values before ColorUtils.pickColor chooses between
     * them; the View argument can be any view.
     */
    public static void applyActivityBackground(Activity activity, View window) {
        Integer bg = ColorUtils.pickColor(activity,
                activity.getResources().getColor(R.color.blue_dff1fa),
                activity.getResources().getColor(R.color.background_black_383e43));
        window.setBackgroundColor(bg);
    }

    /**
     * The light value comes first in the arguments, and it is returned only when isLightTheme is
     * true.
     */
    public static int pickColorByTheme(Context context, int lightColor, int darkColor) {
        if (!DeviceUtils.isLightTheme(context)) {
            return darkColor;
        } else {
            return lightColor;
        }
    }

    /**
     * Returns four framework colour resource IDs, not resolved colours, in a new array on each
     * call.
     */
    public static int[] getSwipeColorScheme() {
        return new int[]{android.R.color.holo_blue_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_green_dark, android.R.color.holo_red_light};
    }

    /**
     * Same light-first argument order as pickColorByTheme, but for resource IDs.
     */
    public static int pickResByTheme(Context context, int lightResId, int darkResId) {
        if (DeviceUtils.isLightTheme(context)) {
            return lightResId;
        } else {
            return darkResId;
        }
    }

    public static void applyCheckBoxColor(Activity activity, CheckBox checkBox) {
        // Light theme gives black text and dark theme gives white.
        if (DeviceUtils.isLightTheme(activity))
            checkBox.setTextColor(activity.getResources().getColor(R.color.all_black));
        else
            checkBox.setTextColor(activity.getResources().getColor(R.color.all_white));
    }

    public static void applyStatusBarColor(Activity activity, boolean translucent) {
        // Translucent takes priority over the theme and gives transparent; otherwise light theme
        // gives orange_b35 and dark theme gives all_black.
        int statusBarColor = translucent ? Color.TRANSPARENT : DeviceUtils.isLightTheme(activity) ? activity.getResources().getColor(R.color.orange_b35) :
                activity.getResources().getColor(R.color.all_black);
        activity.getWindow().setStatusBarColor(statusBarColor);
    }


    public static void applyFabColors(Context context, FloatingActionButton fab) {
        // Inside a BaseActivity2 the FAB takes the forum theme's primary and highlight colours as
        // values, with normal and pressed using them in swapped order.
        if (context instanceof BaseActivity2) {
            fab.setColorNormal(ColorUtils.pickColor(context, ForumThemeHelper.ThemeConfig.INSTANCE.getPrimaryColor((BaseActivity2) context), ForumThemeHelper.ThemeConfig.INSTANCE.getHighlightColor((BaseActivity2) context)));
            fab.setColorPressed(ColorUtils.pickColor(context, ForumThemeHelper.ThemeConfig.INSTANCE.getHighlightColor((BaseActivity2) context), ForumThemeHelper.ThemeConfig.INSTANCE.getPrimaryColor((BaseActivity2) context)));
            fab.setColorPressed(ColorUtils.pickColor(context, ForumThemeHelper.ThemeConfig.INSTANCE.getHighlightColor((BaseActivity2) context), ForumThemeHelper.ThemeConfig.INSTANCE.getPrimaryColor((BaseActivity2) context)));
            return;
        }
        // Other contexts pass resource IDs through pickColor and use the ResId setters; the two
        // blue resources again swap between normal and pressed.
        fab.setColorNormalResId(ColorUtils.pickColor(context, R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2));
        fab.setColorPressedResId(ColorUtils.pickColor(context, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2));
        fab.setColorPressedResId(ColorUtils.pickColor(context, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2));
    }


    public static StateListDrawable getThemedStateDrawable(Context context, int color) {
        // The third argument is fixed to false for every caller of this helper.
        return ColorUtils.createStateDrawable(context, color, false);
    }

    public static void applyImmersiveWindow(Activity activity) {
        Window window = activity.getWindow();
        // Translucent status together with layout-fullscreen lets content draw under the status
        // bar, which is tinted gray_40424345.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.gray_40424345));
        // setSystemUiVisibility replaces all flags, so any earlier system UI flags on the decor
        // view are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Works on any view, not just a snackbar. isLightTheme true gives all_white.
     */
    public static void applyViewBackground(View snackbarLayout, Context context) {
        snackbarLayout.setBackgroundColor(context.getResources().getColor(DeviceUtils.isLightTheme(context) ? R.color.all_white : R.color.black_2nd_bg_dark_1c1c1f));
    }

    /** Background of a selected row: the light or dark highlight colour. */
    public static void setSelectedBackground(Activity activity, View view) {
        // pickResByTheme returns a resource ID, which ContextCompat then resolves to a colour.
        view.setBackgroundColor(ContextCompat.getColor(activity,
                pickResByTheme(activity, R.color.ics_menu_selected_light, R.color.ics_menu_selected_dark)));
    }

    /** Marks a tab as the current one by giving its text the highlight colour. */
    public static void setTabTextColor(Activity activity, TextView tab, int highlightColor) {
        tab.setTextColor(highlightColor);
    }
}
