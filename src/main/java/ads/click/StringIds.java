/*
 * Gathers fixed int constants, one per name, in a final class. Because they are static final
 * primitives, they are compile-time constants that the compiler copies into each class using them.
 * Changing a value therefore needs those users to be recompiled. No two names share a value, and
 * the values rise in the same order as the names run alphabetically.
 */
package ads.click;

/**
 * Silences lint warnings about access that could be narrower and about members that no code uses.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class StringIds {
  // The first twenty-seven values are consecutive, each exactly one above the previous: 2131689532
  // through 2131689558.
  public static final int abc_action_bar_home_description = 2131689532;
  public static final int abc_action_bar_up_description = 2131689533;
  public static final int abc_action_menu_overflow_description = 2131689534;
  public static final int abc_action_mode_done = 2131689535;
  public static final int abc_activity_chooser_view_see_all = 2131689536;
  public static final int abc_activitychooserview_choose_application = 2131689537;
  public static final int abc_capital_off = 2131689538;
  public static final int abc_capital_on = 2131689539;
  public static final int abc_menu_alt_shortcut_label = 2131689540;
  public static final int abc_menu_ctrl_shortcut_label = 2131689541;
  public static final int abc_menu_delete_shortcut_label = 2131689542;
  public static final int abc_menu_enter_shortcut_label = 2131689543;
  public static final int abc_menu_function_shortcut_label = 2131689544;
  public static final int abc_menu_meta_shortcut_label = 2131689545;
  public static final int abc_menu_shift_shortcut_label = 2131689546;
  public static final int abc_menu_space_shortcut_label = 2131689547;
  public static final int abc_menu_sym_shortcut_label = 2131689548;
  public static final int abc_prepend_shortcut_label = 2131689549;
  public static final int abc_search_hint = 2131689550;
  public static final int abc_searchview_description_clear = 2131689551;
  public static final int abc_searchview_description_query = 2131689552;
  public static final int abc_searchview_description_search = 2131689553;
  public static final int abc_searchview_description_submit = 2131689554;
  public static final int abc_searchview_description_voice = 2131689555;
  public static final int abc_shareactionprovider_share_with = 2131689556;
  public static final int abc_shareactionprovider_share_with_application = 2131689557;
  public static final int abc_toolbar_collapse_description = 2131689558;
  // From here on the values keep rising but with gaps between them, so a new entry cannot be given
  // the next number in a run.
  public static final int app_name = 2131689603;
  public static final int footerTextId = 2131690082;
  public static final int outStreamVideoProgressBar = 2131690668;
  public static final int search_menu_title = 2131690899;
  public static final int soundControll = 2131690999;
  public static final int status_bar_notification_info_overflow = 2131691029;
  public static final int tapToLearnMoreLayout = 2131691048;
  public static final int videoView = 2131691206;
}
