/*
 * Re-exports color resource ids from R as static constants with the same names, read from R when
 * this class initializes.
 */
package app;

import com.boiseriders.R;

/**
 * Color resource ids used by the forum theme helper.
 */
public class ColorResources {
    /**
     * These are resource ids to resolve with getColor or similar, not ARGB color values.
     */
    public static final int all_black = R.color.all_black;
    public static final int all_white = R.color.all_white;
    public static final int background_gray_f8 = R.color.background_gray_f8;
    public static final int create_color1 = R.color.create_color1;
    public static final int orange_e064 = R.color.orange_e064;
    public static final int text_black = R.color.text_black;
    public static final int text_gray_99 = R.color.text_gray_99;
    public static final int text_gray_a8 = R.color.text_gray_a8;
    public static final int text_tab_unselect_color = R.color.text_tab_unselect_color;
    public static final int text_white = R.color.text_white;
    public static final int theme_light_blue_2092f2 = R.color.theme_light_blue_2092f2;
}
