/*
 * Holds a fixed table of named int constants and nothing else: no methods, no fields that change,
 * and no state. Each constant's value is one more than the constant declared before it, starting
 * at 2131361792 for the first name. So the values are all distinct and follow declaration order,
 * and the order of names largely follows character codes. Callers use a name to get its number.
 * Because every member is a static final int with a constant initializer, Java copies each value
 * into any class that uses it when that class is compiled, so a class built against an older table
 * keeps the older number until it is recompiled.
 */
package app.ids;

/**
 * Since every member is static, nothing needs an instance of this class, and final stops
 * subclassing. No two constants share a value, so any group of them can serve as case labels in
 * one switch without a duplicate-label compile error.
 */
public final class ViewIds {
  /**
   * This is the base of the sequence. The constant at zero-based position k in declaration order
   * has the value 2131361792 + k. For example, SYM is at position 16, so its value is 2131361808.
   */
  public static final int ALT = 2131361792;

  public static final int BIG = 2131361793;

  public static final int BIG_WITH_TEXT = 2131361794;

  public static final int CTRL = 2131361795;

  /**
   * This name sits between CTRL and FUNCTION because names are ordered by character code, not
   * case-insensitively. In "CTRL" the second character 'T' (84) is lower than 'r' (114) in "Cr",
   * so CTRL comes first, and all of these come before any name that starts with a lowercase
   * letter.
   */
  public static final int CropOverlayView = 2131361796;

  public static final int CropProgressBar = 2131361797;

  public static final int FUNCTION = 2131361798;

  public static final int ImageView_image = 2131361799;

  public static final int META = 2131361800;

  public static final int NO_DEBUG = 2131361801;

  public static final int SHIFT = 2131361802;

  public static final int SHOW_ALL = 2131361803;

  public static final int SHOW_PATH = 2131361804;

  public static final int SHOW_PROGRESS = 2131361805;

  public static final int SMALL = 2131361806;

  public static final int SMALL_WITH_TEXT = 2131361807;

  public static final int SYM = 2131361808;

  /**
   * This is the first name that starts with a lowercase letter, and the one-step value sequence
   * carries straight across the change. Uppercase letters (65 to 90) sort before lowercase letters
   * (97 to 122), which is why every uppercase name above comes first.
   */
  public static final int accelerate = 2131361809;

  public static final int accessibility_action_clickable_span = 2131361810;

  public static final int accessibility_custom_action_0 = 2131361811;

  public static final int accessibility_custom_action_1 = 2131361812;

  /**
   * Numeric suffixes are ordered as text, not as numbers. So _10 through _19 follow _1, and _2
   * comes only after _19: _19 is 2131361822 and _2 is 2131361823. Any code that loops over these
   * by value gets them in that text order.
   */
  public static final int accessibility_custom_action_10 = 2131361813;

  public static final int accessibility_custom_action_11 = 2131361814;

  public static final int accessibility_custom_action_12 = 2131361815;

  public static final int accessibility_custom_action_13 = 2131361816;

  public static final int accessibility_custom_action_14 = 2131361817;

  public static final int accessibility_custom_action_15 = 2131361818;

  public static final int accessibility_custom_action_16 = 2131361819;

  public static final int accessibility_custom_action_17 = 2131361820;

  public static final int accessibility_custom_action_18 = 2131361821;

  public static final int accessibility_custom_action_19 = 2131361822;

  public static final int accessibility_custom_action_2 = 2131361823;

  public static final int accessibility_custom_action_20 = 2131361824;

  public static final int accessibility_custom_action_21 = 2131361825;

  public static final int accessibility_custom_action_22 = 2131361826;

  public static final int accessibility_custom_action_23 = 2131361827;

  public static final int accessibility_custom_action_24 = 2131361828;

  public static final int accessibility_custom_action_25 = 2131361829;

  public static final int accessibility_custom_action_26 = 2131361830;

  public static final int accessibility_custom_action_27 = 2131361831;

  public static final int accessibility_custom_action_28 = 2131361832;

  public static final int accessibility_custom_action_29 = 2131361833;

  public static final int accessibility_custom_action_3 = 2131361834;

  public static final int accessibility_custom_action_30 = 2131361835;

  public static final int accessibility_custom_action_31 = 2131361836;

  public static final int accessibility_custom_action_4 = 2131361837;

  public static final int accessibility_custom_action_5 = 2131361838;

  public static final int accessibility_custom_action_6 = 2131361839;

  public static final int accessibility_custom_action_7 = 2131361840;

  public static final int accessibility_custom_action_8 = 2131361841;

  public static final int accessibility_custom_action_9 = 2131361842;

  public static final int account_home_appbar = 2131361843;

  public static final int account_home_tablayout = 2131361844;

  public static final int account_home_viewpager = 2131361845;

  public static final int account_list_lv = 2131361846;

  public static final int account_loading = 2131361847;

  public static final int account_no_data = 2131361848;

  public static final int account_no_data_vs = 2131361849;

  /**
   * action0 comes before action_bar because the digit '0' (48) has a lower code than the
   * underscore (95). A name with a digit after a shared prefix always lands ahead of the
   * underscored names with that prefix.
   */
  public static final int action0 = 2131361850;

  public static final int action_bar = 2131361851;

  public static final int action_bar_activity_content = 2131361852;

  public static final int action_bar_container = 2131361853;

  public static final int action_bar_root = 2131361854;

  public static final int action_bar_spinner = 2131361855;

  public static final int action_bar_subtitle = 2131361856;

  public static final int action_bar_title = 2131361857;

  public static final int action_button = 2131361858;

  public static final int action_container = 2131361859;

  public static final int action_context_bar = 2131361860;

  public static final int action_divider = 2131361861;

  public static final int action_image = 2131361862;

  public static final int action_lay = 2131361863;

  public static final int action_menu_divider = 2131361864;

  public static final int action_menu_presenter = 2131361865;

  public static final int action_mode_bar = 2131361866;

  public static final int action_mode_bar_stub = 2131361867;

  public static final int action_mode_close_button = 2131361868;

  public static final int action_search = 2131361869;

  public static final int action_text = 2131361870;

  /**
   * actions comes after every "action_" name because the underscore (95) is lower than 's' (115).
   * So the names with an underscore after "action" stay together ahead of it.
   */
  public static final int actions = 2131361871;

  public static final int activity_chooser_view_content = 2131361872;

  public static final int ad_advertiser = 2131361873;

  public static final int ad_choice_container = 2131361874;

  public static final int ad_content = 2131361875;

  public static final int ad_content_layout = 2131361876;

  public static final int ad_external_link = 2131361877;

  public static final int ad_icon = 2131361878;

  public static final int ad_inner_container = 2131361879;

  public static final int ad_install_btn = 2131361880;

  public static final int ad_launch = 2131361881;

  public static final int ad_layout = 2131361882;

  public static final int ad_logo = 2131361883;

  public static final int ad_main = 2131361884;

  public static final int ad_media = 2131361885;

  public static final int ad_native_content_adview = 2131361886;

  public static final int ad_primacy_icon = 2131361887;

  public static final int ad_remaining = 2131361888;

  public static final int ad_skip_time = 2131361889;

  public static final int ad_sponsored = 2131361890;

  public static final int ad_text = 2131361891;

  public static final int ad_title = 2131361892;

  public static final int add = 2131361893;

  public static final int add_btn = 2131361894;

  public static final int add_image = 2131361895;

  public static final int add_msg_to = 2131361896;

  public static final int add_option = 2131361897;

  public static final int add_text = 2131361898;

  public static final int add_to_forums = 2131361899;

  public static final int additional_text = 2131361900;

  public static final int addmore = 2131361901;

  public static final int adjust_height = 2131361902;

  public static final int adjust_width = 2131361903;

  public static final int admin_icon = 2131361904;

  public static final int admin_logo = 2131361905;

  public static final int ads_bg = 2131361906;

  public static final int ads_free_res = 2131361907;

  public static final int ads_free_title = 2131361908;

  public static final int advertisement_text = 2131361909;

  public static final int album = 2131361910;

  public static final int alertTitle = 2131361911;

  public static final int align = 2131361912;

  public static final int aligned = 2131361913;

  public static final int all = 2131361914;

  public static final int always = 2131361915;

  public static final int amount = 2131361916;

  public static final int amount_text = 2131361917;

  public static final int animateToEnd = 2131361918;

  public static final int animateToStart = 2131361919;

  public static final int ann_icon = 2131361920;

  public static final int appbarlayout = 2131361921;

  public static final int approve = 2131361922;

  public static final int artist = 2131361923;

  public static final int asConfigured = 2131361924;

  public static final int async = 2131361925;

  public static final int attach_container = 2131361926;

  public static final int attach_divider = 2131361927;

  public static final int attach_filename = 2131361928;

  public static final int attach_filesize = 2131361929;

  public static final int attach_icon = 2131361930;

  public static final int attach_lock = 2131361931;

  public static final int attach_recyclerview = 2131361932;

  public static final int attach_tip = 2131361933;

  public static final int attach_type_icon = 2131361934;

  public static final int attachmenName = 2131361935;

  public static final int attachmentSize = 2131361936;

  public static final int attachment_name = 2131361937;

  public static final int attachment_size = 2131361938;

  public static final int attachment_wrap = 2131361939;

  public static final int attch_icon = 2131361940;

  public static final int auto = 2131361941;

  public static final int autoComplete = 2131361942;

  public static final int autoCompleteToEnd = 2131361943;

  public static final int autoCompleteToStart = 2131361944;

  public static final int automatic = 2131361945;

  public static final int avatar = 2131361946;

  public static final int avatarContainer = 2131361947;

  public static final int avd_kin_logo = 2131361948;

  public static final int award_count_point = 2131361949;

  public static final int award_count_text = 2131361950;

  public static final int award_layout = 2131361951;

  public static final int back_btn = 2131361952;

  public static final int back_lay = 2131361953;

  public static final int balance = 2131361954;

  public static final int balance_amount_text = 2131361955;

  public static final int balance_container = 2131361956;

  public static final int balance_text = 2131361957;

  public static final int balance_title = 2131361958;

  public static final int balance_view = 2131361959;

  public static final int ban_logo = 2131361960;

  public static final int ban_reason = 2131361961;

  public static final int ban_user = 2131361962;

  public static final int banuser_reason = 2131361963;

  public static final int bar = 2131361964;

  public static final int barrier = 2131361965;

  public static final int baseline = 2131361966;

  public static final int basic_controls = 2131361967;

  public static final int beginOnFirstDraw = 2131361968;

  public static final int beginning = 2131361969;

  public static final int bg = 2131361970;

  public static final int bg_img = 2131361971;

  public static final int big_loading = 2131361972;

  public static final int bind_tid_avatar_img = 2131361973;

  public static final int bind_tid_container = 2131361974;

  public static final int bind_tid_done_btn = 2131361975;

  public static final int bind_tid_error_tip_tv = 2131361976;

  public static final int bind_tid_password_et = 2131361977;

  public static final int bind_tid_show_password_btn = 2131361978;

  public static final int bind_tid_tip_tv = 2131361979;

  public static final int bind_tid_username_et = 2131361980;

  public static final int bind_tid_username_loading = 2131361981;

  public static final int blackholder = 2131361982;

  public static final int blocking = 2131361983;

  public static final int blog_category_divider = 2131361984;

  public static final int blog_category_listview = 2131361985;

  public static final int blog_category_name = 2131361986;

  public static final int blog_category_select = 2131361987;

  public static final int blog_commentview_content = 2131361988;

  public static final int blog_commentview_divider = 2131361989;

  public static final int blog_commentview_floor = 2131361990;

  public static final int blog_commentview_time = 2131361991;

  public static final int blog_commentview_usericon = 2131361992;

  public static final int blog_commentview_userinfo = 2131361993;

  public static final int blog_commentview_username = 2131361994;

  public static final int blog_icon = 2131361995;

  public static final int blog_listView = 2131361996;

  public static final int blog_topictitle = 2131361997;

  public static final int blog_user_name = 2131361998;

  public static final int blogs_content = 2131361999;

  public static final int bootom_divider = 2131362000;

  public static final int both = 2131362001;

  public static final int botomtext = 2131362002;

  public static final int bottom = 2131362003;

  public static final int bottomBar = 2131362004;

  public static final int bottomPadding = 2131362005;

  public static final int bottom_attach = 2131362006;

  public static final int bottom_bar_background = 2131362007;

  public static final int bottom_bar_left = 2131362008;

  public static final int bottom_blankview = 2131362009;

  public static final int bottom_border = 2131362010;

  public static final int bottom_divider = 2131362011;

  public static final int bottom_divier = 2131362012;

  public static final int bottom_line = 2131362013;

  public static final int bottom_sheet = 2131362014;

  public static final int bottom_space = 2131362015;

  public static final int bottom_view = 2131362016;

  public static final int bounce = 2131362017;

  public static final int box_count = 2131362018;

  public static final int brand_image = 2131362019;

  public static final int breadcrumb_list = 2131362020;

  public static final int browser_actions_header_text = 2131362021;

  public static final int browser_actions_menu_item_icon = 2131362022;

  public static final int browser_actions_menu_item_text = 2131362023;

  public static final int browser_actions_menu_items = 2131362024;

  public static final int browser_actions_menu_view = 2131362025;

  public static final int btn_group = 2131362026;

  public static final int button = 2131362027;

  public static final int buttonPanel = 2131362028;

  public static final int buy_click = 2131362029;

  public static final int cache_measures = 2131362030;

  public static final int camera = 2131362031;

  public static final int camera_prefix = 2131362032;

  public static final int cancel = 2131362033;

  public static final int cancel_action = 2131362034;

  public static final int cancel_button = 2131362035;

  public static final int card_detail = 2131362036;

  public static final int card_detail_stub = 2131362037;

  public static final int card_header_layout_card_des = 2131362038;

  public static final int card_header_layout_forumname = 2131362039;

  public static final int card_header_layout_forumnamepoint = 2131362040;

  public static final int card_header_layout_icon = 2131362041;

  public static final int card_header_layout_moreicon = 2131362042;

  public static final int card_header_layout_name = 2131362043;

  public static final int card_header_layout_time = 2131362044;

  public static final int card_layout_header_homecard_viewstub = 2131362045;

  public static final int card_layout_header_viewstub = 2131362046;

  public static final int card_layout_photo_viewstub = 2131362047;

  public static final int card_layout_reply_viewstub = 2131362048;

  public static final int card_layout_title_content_viewstub = 2131362049;

  public static final int card_photo_layout_photoview = 2131362050;

  public static final int card_photo_layout_photoview_small = 2131362051;

  public static final int card_reply_layout = 2131362052;

  public static final int card_reply_layout_content = 2131362053;

  public static final int card_reply_layout_divider = 2131362054;

  public static final int card_reply_layout_usericon = 2131362055;

  public static final int card_reply_layout_username = 2131362056;

  public static final int card_title_content_layout_contentview = 2131362057;

  public static final int card_title_content_layout_titleview = 2131362058;

  public static final int card_title_content_layout_unreadview = 2131362059;

  public static final int card_type_text = 2131362060;

  public static final int cardstatus_layout = 2131362061;

  public static final int cardtag_icon = 2131362062;

  public static final int cardtag_name = 2131362063;

  public static final int cardview_layout = 2131362064;

  public static final int category_btn = 2131362065;

  public static final int category_seemore_tv = 2131362066;

  public static final int cb_poll_option = 2131362067;

  public static final int center = 2131362068;

  public static final int centerCrop = 2131362069;

  public static final int centerInside = 2131362070;

  public static final int center_dot = 2131362071;

  public static final int center_horizontal = 2131362072;

  public static final int center_vertical = 2131362073;

  public static final int center_view = 2131362074;

  public static final int center_view_background = 2131362075;

  public static final int chain = 2131362076;

  public static final int chains = 2131362077;

  public static final int changeRewardAmountView = 2131362078;

  public static final int chatroom_icon = 2131362079;

  public static final int check = 2131362080;

  public static final int check_box = 2131362081;

  public static final int checkbox = 2131362082;

  public static final int checked = 2131362083;

  public static final int checkmark = 2131362084;

  public static final int choice = 2131362085;

  public static final int choose_color = 2131362086;

  public static final int chronometer = 2131362087;

  public static final int circle = 2131362088;

  public static final int circle_bg = 2131362089;

  public static final int clDisclosureItem = 2131362090;

  public static final int clHomeScreenNavigation = 2131362091;

  public static final int clear = 2131362092;

  public static final int clear_history = 2131362093;

  public static final int clip_horizontal = 2131362094;

  public static final int clip_vertical = 2131362095;

  public static final int close = 2131362096;

  public static final int closeButton = 2131362097;

  public static final int close_btn = 2131362098;

  public static final int close_button = 2131362099;

  public static final int close_icon = 2131362100;

  public static final int code = 2131362101;

  public static final int codetxt = 2131362102;

  public static final int collapseActionView = 2131362103;

  public static final int color_item = 2131362104;

  public static final int column = 2131362105;

  public static final int column_reverse = 2131362106;

  public static final int com_facebook_body_frame = 2131362107;

  public static final int com_facebook_button_xout = 2131362108;

  public static final int com_facebook_device_auth_instructions = 2131362109;

  public static final int com_facebook_fragment_container = 2131362110;

  public static final int com_facebook_login_fragment_progress_bar = 2131362111;

  public static final int com_facebook_smart_instructions_0 = 2131362112;

  public static final int com_facebook_smart_instructions_or = 2131362113;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131362114;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131362115;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131362116;

  public static final int comet = 2131362117;

  public static final int comment_number = 2131362118;

  public static final int confetti = 2131362119;

  public static final int confirm_button = 2131362120;

  public static final int confirm_pass_edittext = 2131362121;

  public static final int confirmation_code = 2131362122;

  public static final int confirmation_image = 2131362123;

  public static final int container = 2131362124;

  public static final int content = 2131362125;

  public static final int contentPanel = 2131362126;

  public static final int content_description = 2131362127;

  public static final int content_frame = 2131362128;

  public static final int content_icon = 2131362129;

  public static final int content_imageview = 2131362130;

  public static final int content_lay = 2131362131;

  public static final int content_layout = 2131362132;

  public static final int content_title = 2131362133;

  public static final int conv_main = 2131362134;

  public static final int conv_msgcontent = 2131362135;

  public static final int conv_msgsubject = 2131362136;

  public static final int conv_msgto = 2131362137;

  public static final int conversation_authors = 2131362138;

  public static final int conversation_floatingbtn = 2131362139;

  public static final int conversation_rv = 2131362140;

  public static final int conversation_title = 2131362141;

  public static final int coordinator = 2131362142;

  public static final int cos = 2131362143;

  public static final int coupon_code = 2131362144;

  public static final int cover = 2131362145;

  public static final int cover_txt = 2131362146;

  public static final int create_content = 2131362147;

  public static final int create_group_icon = 2131362148;

  public static final int create_group_layout = 2131362149;

  public static final int create_group_tv = 2131362150;

  public static final int cropImageView = 2131362151;

  public static final int crop_image_menu_crop = 2131362152;

  public static final int crop_image_menu_flip = 2131362153;

  public static final int crop_image_menu_flip_horizontally = 2131362154;

  public static final int crop_image_menu_flip_vertically = 2131362155;

  public static final int crop_image_menu_rotate_left = 2131362156;

  public static final int crop_image_menu_rotate_right = 2131362157;

  public static final int custom = 2131362158;

  public static final int customPanel = 2131362159;

  public static final int customizationtab_checkbox = 2131362160;

  public static final int customizationtab_container = 2131362161;

  public static final int customizationtab_moveicon = 2131362162;

  public static final int customizationtab_name = 2131362163;

  public static final int dark = 2131362164;

  public static final int dash_line = 2131362165;

  public static final int date = 2131362166;

  public static final int decelerate = 2131362167;

  public static final int decelerateAndComplete = 2131362168;

  public static final int decor_content_parent = 2131362169;

  public static final int defaultStrategy = 2131362170;

  public static final int default_activity_button = 2131362171;

  public static final int delete = 2131362172;

  public static final int delete_group = 2131362173;

  public static final int delete_other_post = 2131362174;

  public static final int delete_reason = 2131362175;

  public static final int delete_status = 2131362176;

  public static final int delete_text = 2131362177;

  public static final int delete_type = 2131362178;

  public static final int delimiter = 2131362179;

  public static final int deltaRelative = 2131362180;

  public static final int dependency_ordering = 2131362181;

  public static final int des_link_text = 2131362182;

  public static final int description = 2131362183;

  public static final int description_txt = 2131362184;

  public static final int design_bottom_sheet = 2131362185;

  public static final int design_menu_item_action_area = 2131362186;

  public static final int design_menu_item_action_area_stub = 2131362187;

  public static final int design_menu_item_text = 2131362188;

  public static final int design_navigation_view = 2131362189;

  public static final int destination = 2131362190;

  public static final int destination_forum = 2131362191;

  public static final int destination_forum_layout = 2131362192;

  public static final int destination_topic = 2131362193;

  public static final int destination_topic_layout = 2131362194;

  public static final int destination_topic_title = 2131362195;

  public static final int devider = 2131362196;

  public static final int devider1 = 2131362197;

  public static final int dialog_button = 2131362198;

  public static final int dialog_fa_checkbox = 2131362199;

  public static final int dialog_fa_password_view = 2131362200;

  public static final int diamond_award_count = 2131362201;

  public static final int diamond_award_icon = 2131362202;

  public static final int dimensions = 2131362203;

  public static final int direct = 2131362204;

  public static final int direct_img = 2131362205;

  public static final int disableHome = 2131362206;

  public static final int disablePostScroll = 2131362207;

  public static final int disableScroll = 2131362208;

  public static final int disclosureExpandableTitle = 2131362209;

  public static final int discountText = 2131362210;

  public static final int discussioncard = 2131362211;

  public static final int discussionview = 2131362212;

  public static final int dislikeTab = 2131362213;

  public static final int dismiss = 2131362214;

  public static final int display_always = 2131362215;

  public static final int display_item_layout_0 = 2131362216;

  public static final int display_item_layout_1 = 2131362217;

  public static final int display_item_layout_2 = 2131362218;

  public static final int display_item_layout_3 = 2131362219;

  public static final int display_item_layout_4 = 2131362220;

  public static final int displayitem_title = 2131362221;

  public static final int displayitem_title_0 = 2131362222;

  public static final int displayitem_title_1 = 2131362223;

  public static final int displayitem_title_2 = 2131362224;

  public static final int displayitem_title_3 = 2131362225;

  public static final int displayitem_title_4 = 2131362226;

  public static final int displyitem_divice = 2131362227;

  public static final int displyitem_divice_0 = 2131362228;

  public static final int displyitem_divice_1 = 2131362229;

  public static final int displyitem_divice_2 = 2131362230;

  public static final int displyitem_divice_3 = 2131362231;

  public static final int displyitem_divice_4 = 2131362232;

  public static final int diver = 2131362233;

  public static final int divice = 2131362234;

  public static final int divice1 = 2131362235;

  public static final int divice2 = 2131362236;

  public static final int divice3 = 2131362237;

  public static final int divice4 = 2131362238;

  public static final int divider = 2131362239;

  public static final int divider1 = 2131362240;

  public static final int divider2 = 2131362241;

  public static final int divider3 = 2131362242;

  public static final int divider4 = 2131362243;

  public static final int dividerView = 2131362244;

  public static final int divider_above_view_all_btn = 2131362245;

  public static final int donation_btn = 2131362246;

  public static final int donation_des = 2131362247;

  public static final int donation_icon = 2131362248;

  public static final int down = 2131362249;

  public static final int download = 2131362250;

  public static final int download_original_image_layout = 2131362251;

  public static final int download_text = 2131362252;

  public static final int dragDown = 2131362253;

  public static final int dragEnd = 2131362254;

  public static final int dragLeft = 2131362255;

  public static final int dragRight = 2131362256;

  public static final int dragStart = 2131362257;

  public static final int dragUp = 2131362258;

  public static final int drawer_account_status = 2131362259;

  public static final int drawerlayout = 2131362260;

  public static final int earn_kin_button = 2131362261;

  public static final int earn_more_image = 2131362262;

  public static final int earn_order_recycler = 2131362263;

  public static final int easeIn = 2131362264;

  public static final int easeInOut = 2131362265;

  public static final int easeOut = 2131362266;

  public static final int edit = 2131362267;

  public static final int editReason = 2131362268;

  public static final int edit_logo = 2131362269;

  public static final int edit_query = 2131362270;

  public static final int edit_reason = 2131362271;

  public static final int edit_text = 2131362272;

  public static final int edit_title = 2131362273;

  public static final int edit_title_prefix_root = 2131362274;

  public static final int edit_welcome_message = 2131362275;

  public static final int editcontent = 2131362276;

  public static final int editsubject = 2131362277;

  public static final int email_autocomplete_dropdown_item_text = 2131362278;

  public static final int email_img = 2131362279;

  public static final int emailedit = 2131362280;

  public static final int embedded_transport_controls = 2131362281;

  public static final int empty_view = 2131362282;

  public static final int empty_view2 = 2131362283;

  public static final int end = 2131362284;

  public static final int end_padder = 2131362285;

  public static final int enterAlways = 2131362286;

  public static final int enterAlwaysCollapsed = 2131362287;

  public static final int enter_pass_edittext = 2131362288;

  public static final int entry_profile_header_tab = 2131362289;

  public static final int entry_profile_viewpager = 2131362290;

  public static final int entry_title = 2131362291;

  public static final int entryitem = 2131362292;

  public static final int et_confirm_password = 2131362293;

  public static final int et_email = 2131362294;

  public static final int et_new_password = 2131362295;

  public static final int et_old_password = 2131362296;

  public static final int exclusiveVipBadge = 2131362297;

  public static final int exitUntilCollapsed = 2131362298;

  public static final int exo_ad_overlay = 2131362299;

  public static final int exo_artwork = 2131362300;

  public static final int exo_buffering = 2131362301;

  public static final int exo_content_frame = 2131362302;

  public static final int exo_controller = 2131362303;

  public static final int exo_controller_placeholder = 2131362304;

  public static final int exo_duration = 2131362305;

  public static final int exo_error_message = 2131362306;

  public static final int exo_ffwd = 2131362307;

  public static final int exo_next = 2131362308;

  public static final int exo_overlay = 2131362309;

  public static final int exo_pause = 2131362310;

  public static final int exo_play = 2131362311;

  public static final int exo_position = 2131362312;

  public static final int exo_prev = 2131362313;

  public static final int exo_progress = 2131362314;

  public static final int exo_progress_placeholder = 2131362315;

  public static final int exo_repeat_toggle = 2131362316;

  public static final int exo_rew = 2131362317;

  public static final int exo_shuffle = 2131362318;

  public static final int exo_shutter = 2131362319;

  public static final int exo_subtitles = 2131362320;

  public static final int exo_track_selection_view = 2131362321;

  public static final int exo_vr = 2131362322;

  public static final int expand_activities_button = 2131362323;

  public static final int expanded_menu = 2131362324;

  public static final int expiration = 2131362325;

  public static final int expiration_content = 2131362326;

  public static final int expiration_divice = 2131362327;

  public static final int expiration_title = 2131362328;

  public static final int exploresearch_clear = 2131362329;

  public static final int exploresearch_container = 2131362330;

  public static final int exploresearch_edittext = 2131362331;

  public static final int exploresearch_point = 2131362332;

  public static final int exploreserch_toolbar = 2131362333;

  public static final int extra_controls = 2131362334;

  public static final int fab_label = 2131362335;

  public static final int facebook_img = 2131362336;

  public static final int fav_forum_grid_item_frame = 2131362337;

  /**
   * From this constant through teldara_status_description_tv, the values keep going up by one from
   * fav_forum_grid_item_frame (2131362337), but the names break the character order kept around
   * them. Someone scanning by name for these between fab_label and fbl_second_interest would not
   * find them in alphabetical position.
   */
  public static final int teldara_floating_bottom_view = 2131362338;

  public static final int teldara_floating_top_view = 2131362339;

  public static final int teldara_forum_logo_iv = 2131362340;

  public static final int teldara_forum_title_tv = 2131362341;

  public static final int teldara_item_divider = 2131362342;

  public static final int teldara_item_divider_bottom = 2131362343;

  public static final int teldara_item_divider_top = 2131362344;

  public static final int teldara_item_info_area = 2131362345;

  public static final int teldara_item_layout = 2131362346;

  public static final int teldara_more_iv = 2131362347;

  public static final int teldara_pro_board_iv = 2131362348;

  public static final int teldara_slide_iv = 2131362349;

  public static final int teldara_status_description_tv = 2131362350;

  /**
   * Character order by name picks up again here with fbl_second_interest at 2131362351, directly
   * after the last value of the block above, so the one-step value sequence has no gap.
   */
  public static final int fbl_second_interest = 2131362351;

  public static final int feed_card_title = 2131362352;

  public static final int feed_confirm_card_another_button = 2131362353;

  public static final int feed_confirm_card_btn_layout = 2131362354;

  public static final int feed_confirm_card_button = 2131362355;

  public static final int feed_confirm_card_icon = 2131362356;

  public static final int feed_confirm_card_text = 2131362357;

  public static final int feed_confirm_header_layout = 2131362358;

  public static final int feed_layout = 2131362359;

  public static final int feed_update = 2131362360;

  public static final int feed_view = 2131362361;

  public static final int feed_welcomecard_viewpager = 2131362362;

  public static final int feedcard_dialog_title = 2131362363;

  public static final int feedcard_followsforum_view_moreaction_icon = 2131362364;

  public static final int feedcard_followsforum_view_time = 2131362365;

  public static final int feedcard_followsforum_view_usericon = 2131362366;

  public static final int feedcard_followsforum_view_userinfolayout = 2131362367;

  public static final int feedcard_followsforum_view_username = 2131362368;

  public static final int feedcard_typeicon = 2131362369;

  public static final int feedcard_typepoint = 2131362370;

  public static final int feedfragment_listview = 2131362371;

  public static final int ffwd = 2131362372;

  public static final int field_view = 2131362373;

  public static final int fill = 2131362374;

  public static final int fill_horizontal = 2131362375;

  public static final int fill_vertical = 2131362376;

  public static final int filled = 2131362377;

  public static final int fit = 2131362378;

  public static final int fitCenter = 2131362379;

  public static final int fixed = 2131362380;

  public static final int fixed_height = 2131362381;

  public static final int fixed_width = 2131362382;

  public static final int fl_content = 2131362383;

  public static final int flex_end = 2131362384;

  public static final int flex_start = 2131362385;

  public static final int flip = 2131362386;

  public static final int float_btn = 2131362387;

  public static final int floating_nav_view = 2131362388;

  public static final int follow_btn_icon = 2131362389;

  public static final int follow_btn_text = 2131362390;

  public static final int follow_forum_card_view = 2131362391;

  public static final int follow_icon = 2131362392;

  public static final int follow_list_lv = 2131362393;

  public static final int follower_count = 2131362394;

  public static final int follower_des = 2131362395;

  public static final int followering_count = 2131362396;

  public static final int followering_des = 2131362397;

  public static final int followering_lay = 2131362398;

  public static final int followers_lay = 2131362399;

  public static final int following = 2131362400;

  public static final int followlist_root = 2131362401;

  public static final int footer = 2131362402;

  public static final int forever = 2131362403;

  public static final int forum_all = 2131362404;

  public static final int forum_bottom_sheet = 2131362405;

  public static final int forum_change_pwd_btn = 2131362406;

  public static final int forum_change_pwd_info_tip_tv = 2131362407;

  public static final int forum_change_pwd_new_pwd_confirm_et = 2131362408;

  public static final int forum_change_pwd_new_pwd_confirm_tv = 2131362409;

  public static final int forum_change_pwd_new_pwd_et = 2131362410;

  public static final int forum_change_pwd_new_pwd_tv = 2131362411;

  public static final int forum_change_pwd_old_pwd_et = 2131362412;

  public static final int forum_change_pwd_old_pwd_tv = 2131362413;

  public static final int forum_describe = 2131362414;

  public static final int forum_description = 2131362415;

  public static final int forum_feed_no_data = 2131362416;

  public static final int forum_feed_rv = 2131362417;

  public static final int forum_following = 2131362418;

  public static final int forum_forget_pwd_header_tv = 2131362419;

  public static final int forum_forget_pwd_reset_btn = 2131362420;

  public static final int forum_forget_pwd_username_et = 2131362421;

  public static final int forum_forget_pwd_username_tv = 2131362422;

  public static final int forum_icon = 2131362423;

  public static final int forum_icon_inpreview = 2131362424;

  public static final int forum_join_container = 2131362425;

  public static final int forum_layout = 2131362426;

  public static final int forum_login_btn = 2131362427;

  public static final int forum_login_password_et = 2131362428;

  public static final int forum_login_password_name_tv = 2131362429;

  public static final int forum_login_send_password_tip_tv = 2131362430;

  public static final int forum_login_username_et = 2131362431;

  public static final int forum_login_username_name_tv = 2131362432;

  public static final int forum_name = 2131362433;

  public static final int forum_or_user_icon = 2131362434;

  public static final int forum_or_user_info_layout = 2131362435;

  public static final int forum_or_user_name = 2131362436;

  public static final int forum_title_erea = 2131362437;

  public static final int forum_update_add_short_desc = 2131362438;

  public static final int forum_update_cover = 2131362439;

  public static final int forum_update_email_btn = 2131362440;

  public static final int forum_update_email_et = 2131362441;

  public static final int forum_update_email_old_pwd_et = 2131362442;

  public static final int forum_update_email_old_pwd_tv = 2131362443;

  public static final int forum_update_email_tip_tv = 2131362444;

  public static final int forum_update_email_tv = 2131362445;

  public static final int forum_update_logo = 2131362446;

  public static final int forum_update_share_to_contacts = 2131362447;

  public static final int forum_update_start_first_topic = 2131362448;

  public static final int forum_update_welcome_message = 2131362449;

  public static final int forum_url = 2131362450;

  public static final int forum_username = 2131362451;

  public static final int forumfeed_action_layout = 2131362452;

  public static final int forumfeed_bg = 2131362453;

  public static final int forumfeed_bg_mask = 2131362454;

  public static final int forumfeed_description = 2131362455;

  public static final int forumfeed_follow_btn = 2131362456;

  public static final int forumfeed_host = 2131362457;

  public static final int forumfeed_info_layout = 2131362458;

  public static final int forumfeed_join_btn = 2131362459;

  public static final int forumfeed_login_btn = 2131362460;

  public static final int forumfeed_logo = 2131362461;

  public static final int forumfeed_manage_settings = 2131362462;

  public static final int forumfeed_name = 2131362463;

  public static final int forumfeed_register_btn = 2131362464;

  public static final int forumfeed_sign_layout = 2131362465;

  public static final int forumlist = 2131362466;

  public static final int forumreg_policy_text = 2131362467;

  public static final int forumreg_register_btn = 2131362468;

  public static final int fragment_container_view_tag = 2131362469;

  public static final int fragment_content = 2131362470;

  public static final int fragment_frame = 2131362471;

  public static final int fragmentframe = 2131362472;

  public static final int fullImagePrivilege = 2131362473;

  public static final int full_loading = 2131362474;

  public static final int full_privacy_res = 2131362475;

  public static final int full_privacy_title = 2131362476;

  public static final int full_transport_controls = 2131362477;

  public static final int fullscreen = 2131362478;

  public static final int fullscreen_progress_lay = 2131362479;

  public static final int ghost_view = 2131362480;

  public static final int gifAnimationSharing = 2131362481;

  public static final int giftAction = 2131362482;

  public static final int giftActionPoint = 2131362483;

  public static final int glide_custom_view_target_tag = 2131362484;

  public static final int goBackwardButton = 2131362485;

  public static final int goForwardButton = 2131362486;

  public static final int gold_point_count = 2131362487;

  public static final int gold_point_icon = 2131362488;

  public static final int golden_award_count = 2131362489;

  public static final int golden_award_icon = 2131362490;

  public static final int gone = 2131362491;

  public static final int google_img = 2131362492;

  public static final int google_trending_group_divider = 2131362493;

  public static final int google_trending_group_moreaction_icon = 2131362494;

  public static final int google_trending_group_recyclerview = 2131362495;

  public static final int google_trending_group_title = 2131362496;

  public static final int graph = 2131362497;

  public static final int graph_wrap = 2131362498;

  public static final int grid = 2131362499;

  public static final int group = 2131362500;

  public static final int groupId = 2131362501;

  public static final int groupIdTip = 2131362502;

  public static final int groupName = 2131362503;

  public static final int groupNameTip = 2131362504;

  public static final int group_bg = 2131362505;

  public static final int group_divider = 2131362506;

  public static final int group_name = 2131362507;

  public static final int grouping = 2131362508;

  public static final int groups = 2131362509;

  public static final int guest_name = 2131362510;

  public static final int guest_name_area = 2131362511;

  public static final int guidance_content_tv = 2131362512;

  public static final int guidance_point_layout = 2131362513;

  public static final int guidance_start_btn = 2131362514;

  public static final int guidance_title_tv = 2131362515;

  public static final int guidance_viewpager = 2131362516;

  public static final int guidance_welcome_policy_text = 2131362517;

  public static final int guideline = 2131362518;

  public static final int h_view = 2131362519;

  public static final int hard_delete = 2131362520;

  public static final int head_divier = 2131362521;

  public static final int header = 2131362522;

  public static final int header_lay = 2131362523;

  public static final int header_text = 2131362524;

  public static final int header_view = 2131362525;

  public static final int height = 2131362526;

  /**
   * As text, "250" and "280" sort before "50" because '2' is lower than '5'. That gives height_250
   * = 2131362527, height_280 = 2131362528, height_50 = 2131362529 and height_90 = 2131362530, so
   * these values do not rise with the number in the name.
   */
  public static final int height_250 = 2131362527;

  public static final int height_280 = 2131362528;

  public static final int height_50 = 2131362529;

  public static final int height_90 = 2131362530;

  public static final int home = 2131362531;

  public static final int homeAsUp = 2131362532;

  public static final int home_card_header_layout_followicon = 2131362533;

  public static final int home_card_header_layout_icon = 2131362534;

  public static final int home_card_header_layout_lockicon = 2131362535;

  public static final int home_card_header_layout_moreicon = 2131362536;

  public static final int home_card_header_layout_name = 2131362537;

  public static final int home_card_header_layout_prefix = 2131362538;

  public static final int home_card_header_layout_prefixpoint = 2131362539;

  public static final int home_card_header_layout_redirecticon = 2131362540;

  public static final int home_card_header_layout_replyicon = 2131362541;

  public static final int home_card_header_layout_replypoint = 2131362542;

  public static final int home_card_header_layout_reyplynumber = 2131362543;

  public static final int home_card_header_layout_statuspoint = 2131362544;

  public static final int home_card_header_layout_stickicon = 2131362545;

  public static final int home_card_header_layout_subforumname = 2131362546;

  public static final int home_card_header_layout_time = 2131362547;

  public static final int home_card_header_layout_viewicon = 2131362548;

  public static final int home_card_header_layout_viewnumber = 2131362549;

  public static final int home_card_header_layout_viewpoint = 2131362550;

  public static final int home_card_header_layout_waiticon = 2131362551;

  public static final int home_moretab_divider = 2131362552;

  public static final int home_moretab_message = 2131362553;

  public static final int home_moretab_ok_button = 2131362554;

  public static final int home_moretab_recyclerview = 2131362555;

  public static final int home_moretab_title = 2131362556;

  public static final int home_vip_img = 2131362557;

  public static final int honorRequest = 2131362558;

  public static final int horizontal = 2131362559;

  /**
   * As a check of the base-plus-position rule, this constant is at position 768, so its value is
   * 2131361792 + 768 = 2131362560.
   */
  public static final int i_saved_my_qr_checkbox = 2131362560;

  public static final int icon = 2131362561;

  public static final int icon_frame = 2131362562;

  public static final int icon_group = 2131362563;

  public static final int icon_lay = 2131362564;

  public static final int icon_only = 2131362565;

  public static final int ifRoom = 2131362566;

  public static final int ignore = 2131362567;

  public static final int ignoreRequest = 2131362568;

  public static final int image = 2131362569;

  public static final int imageLayout = 2131362570;

  public static final int imageUploadPrivilege = 2131362571;

  public static final int imageView = 2131362572;

  public static final int image_area = 2131362573;

  public static final int image_grid = 2131362574;

  public static final int image_icon = 2131362575;

  public static final int image_lock = 2131362576;

  public static final int image_sign_up = 2131362577;

  public static final int imageview = 2131362578;

  public static final int inbox = 2131362579;

  public static final int indicator = 2131362580;

  public static final int info = 2131362581;

  public static final int inline = 2131362582;

  public static final int inner_recyclerview = 2131362583;

  public static final int inner_viewpager = 2131362584;

  public static final int inputExtractAccessories = 2131362585;

  public static final int inputExtractAction = 2131362586;

  public static final int inputView = 2131362587;

  public static final int inter_container = 2131362588;

  public static final int invisible = 2131362589;

  public static final int italic = 2131362590;

  public static final int item_background = 2131362591;

  public static final int item_icon = 2131362592;

  public static final int item_name = 2131362593;

  public static final int item_touch_helper_previous_elevation = 2131362594;

  public static final int iv_arrow = 2131362595;

  public static final int iv_camera = 2131362596;

  public static final int iv_homebg = 2131362597;

  public static final int iv_homecover = 2131362598;

  public static final int iv_lock = 2131362599;

  public static final int iv_ob_interest_logo = 2131362600;

  public static final int iv_poll = 2131362601;

  public static final int iv_second_title = 2131362602;

  public static final int joinNow = 2131362603;

  public static final int jumpToEnd = 2131362604;

  public static final int jumpToStart = 2131362605;

  public static final int keep_safe_title = 2131362606;

  public static final int keep_your_kin_safe = 2131362607;

  public static final int kin_balance_text = 2131362608;

  public static final int kin_bg = 2131362609;

  public static final int kin_logo = 2131362610;

  public static final int kin_text_switcher = 2131362611;

  public static final int kinrecovery_password_edit = 2131362612;

  public static final int kinrecovery_password_qr_icon = 2131362613;

  public static final int kinrecovery_password_recovery_btn = 2131362614;

  public static final int kinrecovery_password_recovery_text = 2131362615;

  public static final int kinrecovery_v_btn = 2131362616;

  public static final int l_divider = 2131362617;

  public static final int labeled = 2131362618;

  public static final int large = 2131362619;

  public static final int largeLabel = 2131362620;

  public static final int large_tip_close_icon = 2131362621;

  public static final int large_tip_icon = 2131362622;

  public static final int large_tip_text = 2131362623;

  public static final int large_tip_view = 2131362624;

  public static final int layout = 2131362625;

  public static final int layoutParentGroup = 2131362626;

  public static final int layout_confirm_password = 2131362627;

  public static final int layout_email = 2131362628;

  public static final int layout_new_password = 2131362629;

  public static final int layout_old_password = 2131362630;

  public static final int layout_recommend_card_view_blankview = 2131362631;

  public static final int layout_recommend_card_view_recyclerview = 2131362632;

  public static final int layout_recommend_card_view_selectall_btn = 2131362633;

  public static final int layout_search_card = 2131362634;

  public static final int learn_more_btn = 2131362635;

  public static final int learn_more_btn_collapsed = 2131362636;

  public static final int left = 2131362637;

  public static final int left_quote = 2131362638;

  public static final int left_tab = 2131362639;

  public static final int lets_go_button = 2131362640;

  public static final int lifetime = 2131362641;

  public static final int lifetimeContainer = 2131362642;

  public static final int lifetimeDescription = 2131362643;

  public static final int lifetimeName = 2131362644;

  public static final int lifetimePrice = 2131362645;

  public static final int light = 2131362646;

  public static final int likeTab = 2131362647;

  public static final int like_action = 2131362648;

  public static final int like_action_point = 2131362649;

  public static final int like_count = 2131362650;

  public static final int like_count_point = 2131362651;

  public static final int like_number = 2131362652;

  public static final int like_text = 2131362653;

  public static final int likeandthank_list = 2131362654;

  public static final int line = 2131362655;

  public static final int line1 = 2131362656;

  public static final int line3 = 2131362657;

  public static final int linear = 2131362658;

  public static final int link_text = 2131362659;

  public static final int listMode = 2131362660;

  public static final int list_item = 2131362661;

  public static final int list_view = 2131362662;

  public static final int listview = 2131362663;

  public static final int listview_background_shape = 2131362664;

  public static final int ll_attach = 2131362665;

  public static final int ll_confirm_email = 2131362666;

  public static final int ll_content = 2131362667;

  public static final int ll_options = 2131362668;

  public static final int ll_resend_confirm_email = 2131362669;

  public static final int load_up_title = 2131362670;

  public static final int loading = 2131362671;

  public static final int loading_image = 2131362672;

  public static final int loading_text = 2131362673;

  public static final int lock_icon = 2131362674;

  public static final int login_lay = 2131362675;

  public static final int login_layout = 2131362676;

  public static final int login_liner = 2131362677;

  public static final int logo = 2131362678;

  public static final int lpmPdLegalDescTv = 2131362679;

  public static final int lrPrivacyManagerPurposeDetailsParentLayout = 2131362680;

  public static final int lv_listview = 2131362681;

  public static final int main_text = 2131362682;

  public static final int margin = 2131362683;

  public static final int mark_all_read = 2131362684;

  public static final int mark_notifications_all_read = 2131362685;

  public static final int mark_read = 2131362686;

  public static final int markread_icon = 2131362687;

  public static final int marquee = 2131362688;

  public static final int mask = 2131362689;

  public static final int masked = 2131362690;

  public static final int match_view = 2131362691;

  public static final int media_actions = 2131362692;

  public static final int medium = 2131362693;

  public static final int member_approve_lay = 2131362694;

  public static final int member_approve_radio = 2131362695;

  public static final int member_approve_title = 2131362696;

  public static final int member_only_lay = 2131362697;

  public static final int member_only_layout = 2131362698;

  public static final int member_only_radio = 2131362699;

  public static final int member_only_title = 2131362700;

  public static final int menu_list = 2131362701;

  public static final int merge = 2131362702;

  public static final int message = 2131362703;

  public static final int message_btn_icon = 2131362704;

  public static final int message_btn_text = 2131362705;

  public static final int message_icon = 2131362706;

  public static final int message_lay = 2131362707;

  public static final int message_tab_layout = 2131362708;

  public static final int message_text = 2131362709;

  public static final int message_tv = 2131362710;

  public static final int messenger_send_button = 2131362711;

  public static final int middle = 2131362712;

  public static final int middle_view = 2131362713;

  public static final int mini = 2131362714;

  public static final int minimal_fullscreen = 2131362715;

  public static final int minimal_fullscreen_view = 2131362716;

  public static final int minimal_transport_controls = 2131362717;

  public static final int moderate_action = 2131362718;

  public static final int moderator_action = 2131362719;

  public static final int moderator_logo = 2131362720;

  public static final int monthly = 2131362721;

  public static final int monthlyContainer = 2131362722;

  public static final int monthlyDescription = 2131362723;

  public static final int monthlyName = 2131362724;

  public static final int monthlyPrice = 2131362725;

  public static final int more = 2131362726;

  public static final int moreaction_icon = 2131362727;

  public static final int motion_base = 2131362728;

  public static final int mraid_close_indicator = 2131362729;

  public static final int msg_bottom_sheet = 2131362730;

  public static final int msg_to_layout = 2131362731;

  public static final int msgtext = 2131362732;

  public static final int mtrl_child_content_container = 2131362733;

  public static final int mtrl_internal_children_alpha_tag = 2131362734;

  public static final int multiply = 2131362735;

  public static final int my_kin_btn = 2131362736;

  public static final int name = 2131362737;

  public static final int name_lay = 2131362738;

  public static final int native_ad_sponsored_view_id = 2131362739;

  public static final int navigation_header_container = 2131362740;

  public static final int navigation_icon = 2131362741;

  public static final int navigation_image = 2131362742;

  public static final int navigation_scroll = 2131362743;

  public static final int negative_btn = 2131362744;

  public static final int never = 2131362745;

  public static final int never_display = 2131362746;

  public static final int new_photo_icon = 2131362747;

  public static final int new_photo_layout = 2131362748;

  public static final int new_photo_tv = 2131362749;

  public static final int new_pm_icon = 2131362750;

  public static final int new_pm_layout = 2131362751;

  public static final int new_pm_tv = 2131362752;

  public static final int new_topic_icon = 2131362753;

  public static final int new_topic_layout = 2131362754;

  public static final int new_topic_tv = 2131362755;

  public static final int newtopic = 2131362756;

  public static final int newtopic_actionbar_dropdown_text = 2131362757;

  public static final int newtopic_actionbar_subtitle = 2131362758;

  public static final int newtopic_actionbar_title = 2131362759;

  public static final int newtopic_content_clickhandler = 2131362760;

  public static final int newtopic_dual_recyclerview = 2131362761;

  public static final int newtopic_dual_searchview = 2131362762;

  public static final int newtopic_fab = 2131362763;

  public static final int newtopic_fullscreen_loading = 2131362764;

  public static final int newtopic_image = 2131362765;

  public static final int newtopic_mainlayout = 2131362766;

  public static final int newtopic_quotearea = 2131362767;

  /**
   * This name comes before newtopic_subject_divider in value (2131362768 against 2131362769) even
   * though 'y' comes after 'u' in character order. Its value still follows the one-step sequence.
   */
  public static final int newtopic_sytaria_name = 2131362768;

  public static final int newtopic_subject_divider = 2131362769;

  public static final int next = 2131362770;

  public static final int next_button = 2131362771;

  public static final int noAdsPrivilege = 2131362772;

  public static final int no_ads = 2131362773;

  public static final int no_data = 2131362774;

  public static final int no_data_view = 2131362775;

  public static final int no_data_vs = 2131362776;

  public static final int no_result_lay = 2131362777;

  public static final int nodata_action_tv = 2131362778;

  public static final int nodata_icon = 2131362779;

  public static final int nodata_message_tv = 2131362780;

  public static final int nodata_view = 2131362781;

  public static final int nonExistent = 2131362782;

  public static final int none = 2131362783;

  public static final int normal = 2131362784;

  public static final int not_now_tv = 2131362785;

  public static final int notification_background = 2131362786;

  public static final int notification_main_column = 2131362787;

  public static final int notification_main_column_container = 2131362788;

  public static final int notification_recyclerview = 2131362789;

  public static final int notification_sub_tabbar_text = 2131362790;

  public static final int notification_tabbar_layout = 2131362791;

  public static final int notification_unreadicon = 2131362792;

  public static final int notification_you_tabbar_text = 2131362793;

  public static final int notificationmessage_chaticon = 2131362794;

  public static final int notificationmessage_content = 2131362795;

  public static final int notificationmessage_forumname = 2131362796;

  public static final int notificationmessage_point = 2131362797;

  public static final int notificationmessage_time = 2131362798;

  public static final int notificationmessage_title = 2131362799;

  public static final int notificationmessage_usericon = 2131362800;

  public static final int notificationmessage_username = 2131362801;

  public static final int notificationpoststatus_content = 2131362802;

  public static final int notificationpoststatus_forumname = 2131362803;

  public static final int notificationpoststatus_point = 2131362804;

  public static final int notificationpoststatus_time = 2131362805;

  public static final int notificationpoststatus_usericon = 2131362806;

  public static final int notificationsubscription_displayitemlayout = 2131362807;

  public static final int notificationsubscription_forumicon = 2131362808;

  public static final int notificationsubscription_forumname = 2131362809;

  public static final int notificationsubscription_muteicon = 2131362810;

  public static final int notificationsubscription_mutepoint = 2131362811;

  public static final int notificationsubscription_point = 2131362812;

  public static final int notificationsubscription_time = 2131362813;

  public static final int notificationsubscription_title = 2131362814;

  public static final int notificationsubscription_userinfo = 2131362815;

  public static final int notificationtab_layout = 2131362816;

  public static final int notificationtab_name = 2131362817;

  public static final int notificationtab_point = 2131362818;

  public static final int nowrap = 2131362819;

  public static final int numberPassword = 2131362820;

  public static final int ob_bg = 2131362821;

  public static final int ob_bottom_next_arrow = 2131362822;

  public static final int ob_bottom_next_layout = 2131362823;

  public static final int ob_bottom_next_tv = 2131362824;

  public static final int ob_bottom_view = 2131362825;

  public static final int ob_category_subtitle = 2131362826;

  public static final int ob_category_title = 2131362827;

  public static final int ob_choose_next_btn = 2131362828;

  public static final int ob_choose_progress_layout = 2131362829;

  public static final int ob_choose_recyclerview = 2131362830;

  public static final int ob_choose_searchbar = 2131362831;

  public static final int ob_divider = 2131362832;

  public static final int ob_first_skip = 2131362833;

  public static final int ob_forum_list_loading = 2131362834;

  public static final int ob_interest_vp = 2131362835;

  public static final int ob_join_password_et = 2131362836;

  public static final int ob_login_begin_button = 2131362837;

  public static final int ob_login_change_tv = 2131362838;

  public static final int ob_login_email_layout = 2131362839;

  public static final int ob_login_email_loading = 2131362840;

  public static final int ob_login_error_tip_tv = 2131362841;

  public static final int ob_login_forget_password_tv = 2131362842;

  public static final int ob_login_oauth_layout = 2131362843;

  public static final int ob_login_password_btn = 2131362844;

  public static final int ob_login_password_et = 2131362845;

  public static final int ob_login_password_layout = 2131362846;

  public static final int ob_login_policy_text = 2131362847;

  public static final int ob_login_root_layout = 2131362848;

  public static final int ob_login_signup_layout = 2131362849;

  public static final int ob_login_username_et = 2131362850;

  public static final int ob_oauth_facebook_img = 2131362851;

  public static final int ob_oauth_facebook_layout = 2131362852;

  public static final int ob_oauth_google_img = 2131362853;

  public static final int ob_oauth_google_layout = 2131362854;

  public static final int ob_oauth_melvodex_img = 2131362855;

  public static final int ob_oauth_melvodex_layout = 2131362856;

  public static final int ob_register_layout = 2131362857;

  public static final int ob_skip = 2131362858;

  public static final int ob_tag_icon = 2131362859;

  public static final int ob_tag_item_frame = 2131362860;

  public static final int ob_tag_item_image = 2131362861;

  public static final int ob_tag_item_layout = 2131362862;

  public static final int ob_tag_item_text = 2131362863;

  public static final int ob_toolbar = 2131362864;

  public static final int objoin_title = 2131362865;

  public static final int off = 2131362866;

  public static final int offers_recycler = 2131362867;

  public static final int on = 2131362868;

  public static final int onTouch = 2131362869;

  public static final int onboarding_avatar_bottom_text = 2131362870;

  public static final int onboarding_avatar_btn = 2131362871;

  public static final int onboarding_avatar_camera_img = 2131362872;

  public static final int onboarding_avatar_img = 2131362873;

  public static final int onboarding_avatar_policy_text = 2131362874;

  public static final int onboarding_avatar_root_layout = 2131362875;

  public static final int onboarding_avatar_username = 2131362876;

  public static final int onboarding_avatar_username_error_tip = 2131362877;

  public static final int one = 2131362878;

  public static final int onlineStatus = 2131362879;

  public static final int op_logo = 2131362880;

  public static final int openButton = 2131362881;

  public static final int open_graph = 2131362882;

  public static final int option_1 = 2131362883;

  public static final int option_2 = 2131362884;

  public static final int option_3 = 2131362885;

  public static final int option_4 = 2131362886;

  public static final int option_container = 2131362887;

  public static final int option_icon = 2131362888;

  public static final int options_container = 2131362889;

  public static final int options_guideline = 2131362890;

  public static final int or_layout = 2131362891;

  public static final int order_description = 2131362892;

  public static final int order_history_tabs = 2131362893;

  public static final int out_container = 2131362894;

  public static final int outline = 2131362895;

  public static final int outstream_video_ad_layout = 2131362896;

  public static final int oval = 2131362897;

  public static final int overflow_hide = 2131362898;

  public static final int overflow_show = 2131362899;

  public static final int packed = 2131362900;

  public static final int padding_bottom = 2131362901;

  public static final int padding_bottom_line = 2131362902;

  public static final int padding_top = 2131362903;

  public static final int page = 2131362904;

  public static final int pagerIndicator = 2131362905;

  public static final int pager_indicator = 2131362906;

  public static final int parallax = 2131362907;

  public static final int parent = 2131362908;

  public static final int parentPanel = 2131362909;

  public static final int parentRelative = 2131362910;

  public static final int parentSwitch = 2131362911;

  public static final int parent_matrix = 2131362912;

  public static final int participate = 2131362913;

  public static final int password_description = 2131362914;

  public static final int password_edit = 2131362915;

  public static final int password_et = 2131362916;

  public static final int password_view = 2131362917;

  public static final int passwordedit = 2131362918;

  public static final int path = 2131362919;

  public static final int pathRelative = 2131362920;

  public static final int pause = 2131362921;

  public static final int pbDisclosure = 2131362922;

  public static final int pdScrollView = 2131362923;

  public static final int people_online_title_content = 2131362924;

  public static final int percent = 2131362925;

  public static final int perch = 2131362926;

  public static final int person_item_avatar = 2131362927;

  public static final int person_item_divider = 2131362928;

  public static final int person_item_follow = 2131362929;

  public static final int person_item_forum_name = 2131362930;

  public static final int person_item_tapauser_img = 2131362931;

  public static final int person_item_username = 2131362932;

  public static final int person_item_vip_img = 2131362933;

  public static final int photo = 2131362934;

  public static final int pin = 2131362935;

  public static final int placeholder_card = 2131362936;

  public static final int play_video_icon = 2131362937;

  public static final int pmAuditCodeTv = 2131362938;

  public static final int pmAuditCopyTv = 2131362939;

  public static final int pmAuditResetTv = 2131362940;

  public static final int pmAuditTitleTv = 2131362941;

  public static final int pmDialogCancelBtn = 2131362942;

  public static final int pmDialogDescTv = 2131362943;

  public static final int pmDialogOkBtn = 2131362944;

  public static final int pmDialogTitleTv = 2131362945;

  public static final int pmFirstTv = 2131362946;

  public static final int pmFrameContainer = 2131362947;

  public static final int pmGrayTabIndicator = 2131362948;

  public static final int pmGroupAuditLayout = 2131362949;

  public static final int pmGroupDescTv = 2131362950;

  public static final int pmGroupRv = 2131362951;

  public static final int pmHeaderCloseIv = 2131362952;

  public static final int pmHeaderGhostView = 2131362953;

  public static final int pmHeaderLogoIv = 2131362954;

  public static final int pmHomeRv = 2131362955;

  public static final int pmHomeTitleLayout = 2131362956;

  public static final int pmHsFirstNavLink = 2131362957;

  public static final int pmHsHeaderLayout = 2131362958;

  public static final int pmHsHomeContainer = 2131362959;

  public static final int pmHsParentLayout = 2131362960;

  public static final int pmHsSecondNavLink = 2131362961;

  public static final int pmMpTabLayout = 2131362962;

  public static final int pmNewList = 2131362963;

  public static final int pmPInfoParentLayout = 2131362964;

  public static final int pmPInfoTitleLayout = 2131362965;

  public static final int pmPdDescTv = 2131362966;

  public static final int pmPdFirstExpandableLayout = 2131362967;

  public static final int pmPdFirstExpandableTitle = 2131362968;

  public static final int pmPdFirstPublisherTv = 2131362969;

  public static final int pmPdFirstRv = 2131362970;

  public static final int pmPdFirstThirdPartyTv = 2131362971;

  public static final int pmPdLegitimateInterestOnTv = 2131362972;

  public static final int pmPdLegitimateInterestSwitch = 2131362973;

  public static final int pmPdLegitimateInterestTv = 2131362974;

  public static final int pmPdPurposeConsentSwitch = 2131362975;

  public static final int pmPdPurposeConsentTv = 2131362976;

  public static final int pmPdPurposeLegalTv = 2131362977;

  public static final int pmPdSecondExpandableLayout = 2131362978;

  public static final int pmPdSecondExpandableTitle = 2131362979;

  public static final int pmPdSecondPublisherTv = 2131362980;

  public static final int pmPdSecondRv = 2131362981;

  public static final int pmPdSecondThirdPartyLabel = 2131362982;

  public static final int pmPdTitleLayout = 2131362983;

  public static final int pmPdTitleTv = 2131362984;

  public static final int pmPlConsentAllTv = 2131362985;

  public static final int pmPlFirstLabel = 2131362986;

  public static final int pmPlFirstRv = 2131362987;

  public static final int pmPlIabLayout = 2131362988;

  public static final int pmPlParentLayout = 2131362989;

  public static final int pmPlSecondLabel = 2131362990;

  public static final int pmPlSecondRv = 2131362991;

  public static final int pmPlTitleLayout = 2131362992;

  public static final int pmPurposeDetailsParentLayout = 2131362993;

  public static final int pmPurposeExplanationText = 2131362994;

  public static final int pmPurposeIabParentLayout = 2131362995;

  public static final int pmPurposeTab = 2131362996;

  public static final int pmSecondTv = 2131362997;

  public static final int pmShadowOfHelp = 2131362998;

  public static final int pmTabIndicator = 2131362999;

  public static final int pmThirdTv = 2131363000;

  public static final int pmTipTv = 2131363001;

  public static final int pmTitleDescTv = 2131363002;

  public static final int pmTitleTv = 2131363003;

  public static final int pmVdFirstExpandableTitle = 2131363004;

  public static final int pmVdFirstRv = 2131363005;

  public static final int pmVdIabLayout = 2131363006;

  public static final int pmVdLegitimateInterestSwitch = 2131363007;

  public static final int pmVdLegitimeInterestTv = 2131363008;

  public static final int pmVdNameTv = 2131363009;

  public static final int pmVdParentLayout = 2131363010;

  public static final int pmVdSecondExpandableTitle = 2131363011;

  public static final int pmVdSecondRv = 2131363012;

  public static final int pmVdThirdExpandableTitle = 2131363013;

  public static final int pmVdThirdRv = 2131363014;

  public static final int pmVdTitleLayout = 2131363015;

  public static final int pmVdVendorConsentSwitch = 2131363016;

  public static final int pmVdVendorConsentTv = 2131363017;

  public static final int pmVdViewPrivacyPolicyLink = 2131363018;

  public static final int pmVendorTab = 2131363019;

  public static final int pmVlConsentAllTv = 2131363020;

  public static final int pmVlParentLayout = 2131363021;

  public static final int pmVlPublisherLayout = 2131363022;

  public static final int pmVlRecyclerView = 2131363023;

  public static final int pmVlThirdPartyTv = 2131363024;

  public static final int pmWebView = 2131363025;

  public static final int pm_content = 2131363026;

  public static final int pm_content_forward = 2131363027;

  public static final int pm_content_handle = 2131363028;

  public static final int pm_content_reply = 2131363029;

  public static final int pm_content_replyall = 2131363030;

  public static final int pm_date = 2131363031;

  public static final int pm_msg_from = 2131363032;

  public static final int pm_msg_from_title = 2131363033;

  public static final int pm_msg_participant_info_area = 2131363034;

  public static final int pm_msg_participant_tip_area = 2131363035;

  public static final int pm_msg_to = 2131363036;

  public static final int pm_msg_to_title = 2131363037;

  public static final int pm_scroll_view = 2131363038;

  public static final int pm_title = 2131363039;

  public static final int point = 2131363040;

  public static final int poll_area = 2131363041;

  public static final int poll_button = 2131363042;

  public static final int poll_divider = 2131363043;

  public static final int poll_option_delete = 2131363044;

  public static final int poll_option_text = 2131363045;

  public static final int poll_subject = 2131363046;

  public static final int poll_time_for = 2131363047;

  public static final int poll_tip = 2131363048;

  public static final int position = 2131363049;

  public static final int positive_btn = 2131363050;

  public static final int postLayout = 2131363051;

  public static final int post_attach = 2131363052;

  public static final int post_author_name = 2131363053;

  public static final int post_client_type = 2131363054;

  public static final int post_content = 2131363055;

  public static final int post_count = 2131363056;

  public static final int post_des = 2131363057;

  public static final int post_down_arrow = 2131363058;

  public static final int post_forum_icon = 2131363059;

  public static final int post_forum_name = 2131363060;

  public static final int post_ignored_disc = 2131363061;

  public static final int post_ignored_expand = 2131363062;

  public static final int post_lay = 2131363063;

  public static final int post_num_text = 2131363064;

  public static final int post_reply_floornumber = 2131363065;

  public static final int post_reply_time = 2131363066;

  public static final int prefix_checkbox = 2131363067;

  public static final int prefix_choose = 2131363068;

  public static final int prefix_content = 2131363069;

  public static final int prefix_list = 2131363070;

  public static final int prefix_tip = 2131363071;

  public static final int prev = 2131363072;

  public static final int preview_image = 2131363073;

  public static final int preview_layout = 2131363074;

  public static final int privacyManagerParentLayout = 2131363075;

  public static final int pro_back = 2131363076;

  public static final int profile_app_version = 2131363077;

  public static final int profile_follow_ac = 2131363078;

  public static final int profile_item_follow_layout = 2131363079;

  public static final int profile_item_follower_area = 2131363080;

  public static final int profile_item_follower_number = 2131363081;

  public static final int profile_item_follower_text = 2131363082;

  public static final int profile_item_following_area = 2131363083;

  public static final int profile_item_following_number = 2131363084;

  public static final int profile_item_following_text = 2131363085;

  public static final int profile_item_image_text = 2131363086;

  public static final int profile_item_image_text_icon = 2131363087;

  public static final int profile_item_plain_text = 2131363088;

  public static final int profile_item_section_tv = 2131363089;

  public static final int profile_l = 2131363090;

  public static final int profile_listview = 2131363091;

  public static final int profile_message_ac = 2131363092;

  public static final int profile_name_layout = 2131363093;

  public static final int profile_topic = 2131363094;

  public static final int profile_tv_username = 2131363095;

  public static final int profile_user_status = 2131363096;

  public static final int profile_userinfo = 2131363097;

  public static final int profile_vip = 2131363098;

  public static final int profile_vip_lh = 2131363099;

  public static final int profile_vip_plus = 2131363100;

  public static final int profiles_diver = 2131363101;

  public static final int progress = 2131363102;

  public static final int progress_bar = 2131363103;

  public static final int progress_circular = 2131363104;

  public static final int progress_horizontal = 2131363105;

  public static final int public_profiles_fragment_nodata_message = 2131363106;

  public static final int qr_icon = 2131363107;

  public static final int qr_image = 2131363108;

  public static final int quick_lay = 2131363109;

  public static final int quick_login_r = 2131363110;

  public static final int quick_txt = 2131363111;

  public static final int quickaction_logo = 2131363112;

  public static final int quickaction_name = 2131363113;

  public static final int quickqeply = 2131363114;

  public static final int quote_action_point = 2131363115;

  public static final int quote_bg2 = 2131363116;

  public static final int quote_content = 2131363117;

  public static final int quote_edit = 2131363118;

  public static final int quote_headcontent = 2131363119;

  public static final int quote_icon = 2131363120;

  public static final int quote_text = 2131363121;

  public static final int quote_username = 2131363122;

  public static final int r_divider = 2131363123;

  public static final int radio = 2131363124;

  public static final int radio_imagery = 2131363125;

  public static final int radio_inappropriate = 2131363126;

  public static final int radio_misleading = 2131363127;

  public static final int radio_playAudio = 2131363128;

  public static final int radio_shaky = 2131363129;

  public static final int radio_unwantedBehavior = 2131363130;

  public static final int ratio = 2131363131;

  public static final int rb_poll_option = 2131363132;

  public static final int recommendtag_headlayout = 2131363133;

  public static final int recommendtag_moreaction_icon = 2131363134;

  public static final int rect = 2131363135;

  public static final int rectangle = 2131363136;

  public static final int rectangles = 2131363137;

  public static final int recyclerView = 2131363138;

  public static final int recycler_parent = 2131363139;

  public static final int recycler_search_forum = 2131363140;

  public static final int recycler_view = 2131363141;

  public static final int recyclerview = 2131363142;

  public static final int redirect = 2131363143;

  public static final int redirect_des = 2131363144;

  public static final int redirect_icon = 2131363145;

  public static final int redirect_layout = 2131363146;

  public static final int refresh_layout = 2131363147;

  public static final int regular = 2131363148;

  public static final int reloadButton = 2131363149;

  public static final int remember_description = 2131363150;

  public static final int replies_list = 2131363151;

  public static final int reply = 2131363152;

  public static final int reply_author_follow = 2131363153;

  public static final int reply_author_icon = 2131363154;

  public static final int reply_author_info_layout = 2131363155;

  public static final int reply_author_name = 2131363156;

  public static final int reply_author_point = 2131363157;

  public static final int reply_button = 2131363158;

  public static final int reply_content = 2131363159;

  public static final int reply_layout = 2131363160;

  public static final int reply_number = 2131363161;

  public static final int reply_point = 2131363162;

  public static final int required_field_container = 2131363163;

  public static final int required_field_item_description_tv = 2131363164;

  public static final int required_field_item_name_tv = 2131363165;

  public static final int required_field_item_value_et = 2131363166;

  public static final int required_field_pwd_btn = 2131363167;

  public static final int reset_confirm_password = 2131363168;

  public static final int reset_password = 2131363169;

  public static final int restore_prev_wallet = 2131363170;

  public static final int reverseSawtooth = 2131363171;

  public static final int rew = 2131363172;

  public static final int reward_amount_text = 2131363173;

  public static final int right = 2131363174;

  public static final int right_icon = 2131363175;

  public static final int right_quote = 2131363176;

  public static final int right_side = 2131363177;

  public static final int right_tab = 2131363178;

  public static final int rl = 2131363179;

  public static final int rl_icon = 2131363180;

  public static final int rl_image = 2131363181;

  public static final int rl_nodata = 2131363182;

  public static final int rl_notice = 2131363183;

  public static final int root_layout = 2131363184;

  public static final int row = 2131363185;

  public static final int row_reverse = 2131363186;

  public static final int run_poll_for = 2131363187;

  public static final int run_poll_icon = 2131363188;

  public static final int rvManagePrivacy = 2131363189;

  public static final int rvPurposesGroup = 2131363190;

  public static final int rvVdDisclosure = 2131363191;

  public static final int rv_avatar = 2131363192;

  public static final int rv_ob_interest_third = 2131363193;

  public static final int safe_icon = 2131363194;

  public static final int safe_image = 2131363195;

  public static final int save_image_matrix = 2131363196;

  public static final int save_non_transition_alpha = 2131363197;

  public static final int save_qr_description = 2131363198;

  public static final int save_qr_tile = 2131363199;

  public static final int save_scale_type = 2131363200;

  public static final int sawtooth = 2131363201;

  public static final int screen = 2131363202;

  public static final int screen_container = 2131363203;

  public static final int screen_content = 2131363204;

  public static final int scroll = 2131363205;

  public static final int scrollIndicatorDown = 2131363206;

  public static final int scrollIndicatorUp = 2131363207;

  public static final int scrollView = 2131363208;

  public static final int scrollable = 2131363209;

  public static final int scrollwrap = 2131363210;

  public static final int search = 2131363211;

  public static final int search_all = 2131363212;

  public static final int search_area = 2131363213;

  public static final int search_arrowicon_area = 2131363214;

  public static final int search_badge = 2131363215;

  public static final int search_bar = 2131363216;

  public static final int search_box_collapsed_hint = 2131363217;

  public static final int search_button = 2131363218;

  public static final int search_close_btn = 2131363219;

  public static final int search_edit_frame = 2131363220;

  public static final int search_go_btn = 2131363221;

  public static final int search_icon = 2131363222;

  public static final int search_list_fullscreen_progress = 2131363223;

  public static final int search_list_noresult = 2131363224;

  public static final int search_list_rv = 2131363225;

  public static final int search_mag_icon = 2131363226;

  public static final int search_magnifying_glass = 2131363227;

  public static final int search_plate = 2131363228;

  public static final int search_src_text = 2131363229;

  public static final int search_voice_btn = 2131363230;

  public static final int searchlist_search_arrowicon = 2131363231;

  public static final int searchlist_search_icon = 2131363232;

  public static final int searchlist_search_name = 2131363233;

  public static final int searchlist_stringaction = 2131363234;

  public static final int searchlist_stringtext = 2131363235;

  public static final int searchresult_layout = 2131363236;

  public static final int section_layout = 2131363237;

  public static final int section_title = 2131363238;

  public static final int section_title_action = 2131363239;

  public static final int section_title_bottom_divider = 2131363240;

  public static final int section_title_text = 2131363241;

  public static final int sectiontitle_text = 2131363242;

  public static final int see_more = 2131363243;

  public static final int seekbar = 2131363244;

  public static final int seekbar_value = 2131363245;

  public static final int select_dialog_listview = 2131363246;

  public static final int selected = 2131363247;

  public static final int selected_bg = 2131363248;

  public static final int selected_view = 2131363249;

  public static final int sendbox = 2131363250;

  public static final int sendimage_icon = 2131363251;

  public static final int settings = 2131363252;

  public static final int settings_arrow = 2131363253;

  public static final int settings_icon = 2131363254;

  public static final int settings_text = 2131363255;

  public static final int share_to = 2131363256;

  public static final int short_content = 2131363257;

  public static final int shortcut = 2131363258;

  public static final int showCustom = 2131363259;

  public static final int showHome = 2131363260;

  public static final int showTitle = 2131363261;

  public static final int show_group_lay = 2131363262;

  public static final int showpassbox = 2131363263;

  public static final int signature_tag = 2131363264;

  public static final int silenttidcard_button = 2131363265;

  public static final int silenttidcard_image = 2131363266;

  public static final int silenttidcard_text = 2131363267;

  public static final int silver_award_count = 2131363268;

  public static final int silver_award_icon = 2131363269;

  public static final int sin = 2131363270;

  public static final int size = 2131363271;

  public static final int skip_tv = 2131363272;

  public static final int sliding_menu_status_bar_placeholder = 2131363273;

  public static final int sliding_menu_user = 2131363274;

  public static final int sliding_menu_userinfo = 2131363275;

  public static final int small = 2131363276;

  public static final int smallLabel = 2131363277;

  public static final int snackbar_action = 2131363278;

  public static final int snackbar_text = 2131363279;

  public static final int snap = 2131363280;

  public static final int snapMargins = 2131363281;

  public static final int soft_delete = 2131363282;

  public static final int space = 2131363283;

  public static final int space_around = 2131363284;

  public static final int space_between = 2131363285;

  public static final int space_evenly = 2131363286;

  public static final int spacer = 2131363287;

  public static final int spam_clear = 2131363288;

  public static final int spam_clear_checkbox = 2131363289;

  public static final int spam_divice = 2131363290;

  public static final int spend_dialog_container = 2131363291;

  public static final int spend_order_recycler = 2131363292;

  public static final int spherical_gl_surface_view = 2131363293;

  public static final int spinner = 2131363294;

  public static final int splash_background_layout = 2131363295;

  public static final int splash_image = 2131363296;

  public static final int spline = 2131363297;

  public static final int split_action_bar = 2131363298;

  public static final int spoiler_button = 2131363299;

  public static final int spoiler_content = 2131363300;

  public static final int spoiler_icon = 2131363301;

  public static final int spoiler_text = 2131363302;

  public static final int sponsored_text = 2131363303;

  public static final int spread = 2131363304;

  public static final int spread_inside = 2131363305;

  public static final int square = 2131363306;

  public static final int squared_image = 2131363307;

  public static final int src_atop = 2131363308;

  public static final int src_in = 2131363309;

  public static final int src_over = 2131363310;

  public static final int standard = 2131363311;

  public static final int start = 2131363312;

  public static final int startHorizontal = 2131363313;

  public static final int startVertical = 2131363314;

  public static final int startpost_listView = 2131363315;

  public static final int statementContent = 2131363316;

  public static final int statementTitle = 2131363317;

  public static final int staticLayout = 2131363318;

  public static final int staticPostLayout = 2131363319;

  public static final int status_bar_latest_event_content = 2131363320;

  public static final int statusicon_layout = 2131363321;

  public static final int steps_text = 2131363322;

  public static final int stick_icon = 2131363323;

  public static final int stop = 2131363324;

  public static final int stretch = 2131363325;

  public static final int sub_btn = 2131363326;

  public static final int sub_text = 2131363327;

  public static final int sub_title = 2131363328;

  /**
   * From this constant through sytaria_title_moreaction_icon, values keep going up by one after
   * sub_title (2131363328), but these names sit out of character order before submenuarrow. Look
   * them up by name, not by their alphabetical position.
   */
  public static final int sytaria_bottom_divider = 2131363329;

  public static final int sytaria_count = 2131363330;

  public static final int sytaria_des = 2131363331;

  public static final int sytaria_icon = 2131363332;

  public static final int sytaria_item_des = 2131363333;

  public static final int sytaria_item_divider = 2131363334;

  public static final int sytaria_item_followicon = 2131363335;

  public static final int sytaria_item_forum_name_tv = 2131363336;

  public static final int sytaria_item_forumicon = 2131363337;

  public static final int sytaria_item_foruminfo = 2131363338;

  public static final int sytaria_item_forumname = 2131363339;

  public static final int sytaria_item_forumname_layout = 2131363340;

  public static final int sytaria_item_icon = 2131363341;

  public static final int sytaria_item_layout = 2131363342;

  public static final int sytaria_item_subscribedicon = 2131363343;

  public static final int sytaria_layout = 2131363344;

  public static final int sytaria_name = 2131363345;

  public static final int sytaria_point = 2131363346;

  public static final int sytaria_title = 2131363347;

  public static final int sytaria_title_divider = 2131363348;

  public static final int sytaria_title_icon = 2131363349;

  public static final int sytaria_title_moreaction_icon = 2131363350;

  /**
   * Character order by name picks up again here, and submenuarrow (2131363351) comes directly
   * after the last value of the block above.
   */
  public static final int submenuarrow = 2131363351;

  public static final int submit_area = 2131363352;

  public static final int subscribe_listview = 2131363353;

  public static final int subscribeforums = 2131363354;

  public static final int subtitle = 2131363355;

  public static final int summary = 2131363356;

  public static final int surfaceView = 2131363357;

  public static final int surface_view = 2131363358;

  public static final int swGroup = 2131363359;

  public static final int swipe = 2131363360;

  public static final int swipeRefreshLayout = 2131363361;

  public static final int swipe_refresh_layout = 2131363362;

  public static final int swipy_layout = 2131363363;

  public static final int switchWidget = 2131363364;

  public static final int switch_ads = 2131363365;

  public static final int symbol_icon = 2131363366;

  public static final int system = 2131363367;

  public static final int tabContainer = 2131363368;

  public static final int tabMode = 2131363369;

  public static final int tab_icon = 2131363370;

  public static final int tab_layout = 2131363371;

  public static final int tab_logo = 2131363372;

  public static final int tab_name = 2131363373;

  public static final int tab_textview = 2131363374;

  public static final int tablayout = 2131363375;

  public static final int tabs_bg = 2131363376;

  public static final int tag = 2131363377;

  public static final int tag_accessibility_actions = 2131363378;

  public static final int tag_accessibility_clickable_spans = 2131363379;

  public static final int tag_accessibility_heading = 2131363380;

  public static final int tag_accessibility_pane_title = 2131363381;

  public static final int tag_item_text = 2131363382;

  public static final int tag_on_apply_window_listener = 2131363383;

  public static final int tag_on_receive_content_listener = 2131363384;

  public static final int tag_on_receive_content_mime_types = 2131363385;

  public static final int tag_screen_reader_focusable = 2131363386;

  public static final int tag_state_description = 2131363387;

  public static final int tag_transition_group = 2131363388;

  public static final int tag_unhandled_key_event_manager = 2131363389;

  public static final int tag_unhandled_key_listeners = 2131363390;

  public static final int tag_window_insets_animation_callback = 2131363391;

  /**
   * These four names come after tag_window_insets_animation_callback (2131363391) in value even
   * though they do not follow it in character order. The sequence stays unbroken, and
   * task_progress picks up at 2131363396.
   */
  public static final int melvodex_icon = 2131363392;

  public static final int melvodex_pro = 2131363393;

  public static final int melvodex_snack_action_tv = 2131363394;

  public static final int melvodex_snack_tip_tv = 2131363395;

  public static final int task_progress = 2131363396;

  public static final int terms_and_policy_tip_text = 2131363397;

  public static final int text = 2131363398;

  public static final int text1 = 2131363399;

  public static final int text2 = 2131363400;

  public static final int textPassword = 2131363401;

  public static final int textSpacerNoButtons = 2131363402;

  public static final int textSpacerNoTitle = 2131363403;

  public static final int textStart = 2131363404;

  public static final int textVisiblePassword = 2131363405;

  public static final int textWebPassword = 2131363406;

  public static final int text_input_password_toggle = 2131363407;

  public static final int textinput_counter = 2131363408;

  public static final int textinput_error = 2131363409;

  public static final int textinput_helper_text = 2131363410;

  public static final int textureView = 2131363411;

  public static final int texture_view = 2131363412;

  public static final int thankTab = 2131363413;

  public static final int thank_action_point = 2131363414;

  public static final int thank_count = 2131363415;

  public static final int thank_count_point = 2131363416;

  public static final int thankuser_action = 2131363417;

  public static final int thread_flowlayout = 2131363418;

  public static final int tid_reset_pwd_email_address = 2131363419;

  public static final int tid_reset_pwd_reset = 2131363420;

  public static final int tid_reset_pwd_reset_tips = 2131363421;

  public static final int tid_reset_pwd_root_layout = 2131363422;

  public static final int time = 2131363423;

  public static final int time_current = 2131363424;

  public static final int time_end = 2131363425;

  public static final int time_interpunct = 2131363426;

  public static final int tip_choose = 2131363427;

  public static final int tip_close_icon = 2131363428;

  public static final int tip_dialog_icon = 2131363429;

  public static final int tip_dialog_msg_tv = 2131363430;

  public static final int tip_icon = 2131363431;

  public static final int tip_layout = 2131363432;

  public static final int tip_message_string = 2131363433;

  public static final int tip_string_action = 2131363434;

  public static final int tip_text = 2131363435;

  public static final int tip_txt = 2131363436;

  public static final int tip_view = 2131363437;

  public static final int tip_view1 = 2131363438;

  public static final int title = 2131363439;

  public static final int titleDividerNoCustom = 2131363440;

  public static final int titleParentLayout = 2131363441;

  public static final int titleView = 2131363442;

  public static final int title_bar = 2131363443;

  public static final int title_bar_left = 2131363444;

  public static final int title_bar_right = 2131363445;

  public static final int title_edit = 2131363446;

  public static final int title_name = 2131363447;

  public static final int title_template = 2131363448;

  public static final int title_text = 2131363449;

  public static final int titleitem_layout = 2131363450;

  public static final int titletext = 2131363451;

  public static final int tkAwardTab = 2131363452;

  public static final int to = 2131363453;

  public static final int toggle = 2131363454;

  public static final int toolbar = 2131363455;

  public static final int toolbar_container = 2131363456;

  public static final int tools = 2131363457;

  public static final int top = 2131363458;

  public static final int topBar = 2131363459;

  public static final int topPadding = 2131363460;

  public static final int topPanel = 2131363461;

  public static final int top_blankview = 2131363462;

  public static final int top_divider = 2131363463;

  public static final int top_layout = 2131363464;

  public static final int top_padding = 2131363465;

  public static final int top_shadow = 2131363466;

  public static final int top_view = 2131363467;

  public static final int topic_count = 2131363468;

  public static final int topic_name = 2131363469;

  public static final int topic_name_layout = 2131363470;

  public static final int topic_name_text = 2131363471;

  public static final int topic_title = 2131363472;

  public static final int topiclist = 2131363473;

  public static final int topicmain = 2131363474;

  public static final int touch_outside = 2131363475;

  public static final int transfer_title = 2131363476;

  public static final int transitionToEnd = 2131363477;

  public static final int transitionToStart = 2131363478;

  public static final int transition_current_scene = 2131363479;

  public static final int transition_layout_save = 2131363480;

  public static final int transition_position = 2131363481;

  public static final int transition_scene_layoutid_cache = 2131363482;

  public static final int transition_transform = 2131363483;

  public static final int trending_card_title = 2131363484;

  public static final int trending_icon = 2131363485;

  public static final int trending_title_sub_title = 2131363486;

  public static final int triangle = 2131363487;

  public static final int ttv_btn_text = 2131363488;

  public static final int ttv_confirm_description = 2131363489;

  public static final int ttv_username = 2131363490;

  public static final int tvExpandTitle = 2131363491;

  public static final int tvGroupName = 2131363492;

  public static final int tvGroupSwitch = 2131363493;

  public static final int tvHost = 2131363494;

  public static final int tvIdentifier = 2131363495;

  public static final int tvMaxStorageDuration = 2131363496;

  public static final int tvStorageType = 2131363497;

  public static final int tvVdDisclosureDesc = 2131363498;

  public static final int tvVdDisclosureEmptyListMessage = 2131363499;

  public static final int tvVdDisclosureExpandableTitle = 2131363500;

  public static final int tv_bottom_back = 2131363501;

  public static final int tv_bottom_next = 2131363502;

  public static final int tv_content = 2131363503;

  public static final int tv_forum_category = 2131363504;

  public static final int tv_key = 2131363505;

  public static final int tv_login = 2131363506;

  public static final int tv_name = 2131363507;

  public static final int tv_notice = 2131363508;

  public static final int tv_ob_interest_title = 2131363509;

  public static final int tv_poll_count = 2131363510;

  public static final int tv_poll_deadline = 2131363511;

  public static final int tv_poll_text = 2131363512;

  public static final int tv_poll_text_singleline = 2131363513;

  public static final int tv_poll_tip = 2131363514;

  public static final int tv_poll_title = 2131363515;

  public static final int tv_save = 2131363516;

  public static final int tv_second_title = 2131363517;

  public static final int tv_sign_up = 2131363518;

  public static final int tv_tip = 2131363519;

  public static final int tv_title = 2131363520;

  public static final int type_icon = 2131363521;

  public static final int unchecked = 2131363522;

  public static final int understand_checkbox = 2131363523;

  public static final int understand_description = 2131363524;

  public static final int uniform = 2131363525;

  public static final int unknown = 2131363526;

  public static final int unlabeled = 2131363527;

  public static final int unlimitedAttachDownload = 2131363528;

  public static final int unread = 2131363529;

  public static final int unread_dot = 2131363530;

  public static final int unread_lay = 2131363531;

  public static final int unread_msg = 2131363532;

  public static final int unread_tag = 2131363533;

  public static final int unreadview = 2131363534;

  public static final int up = 2131363535;

  public static final int update_group_cover_photo = 2131363536;

  public static final int update_group_desc = 2131363537;

  public static final int update_group_logo = 2131363538;

  public static final int update_group_name = 2131363539;

  public static final int update_group_primary_color = 2131363540;

  public static final int update_group_welcome_message = 2131363541;

  public static final int upgrade_btn = 2131363542;

  public static final int upload_btn_frame = 2131363543;

  public static final int upload_btn_icon = 2131363544;

  public static final int upload_btn_text = 2131363545;

  public static final int upload_cancel = 2131363546;

  public static final int upload_cover = 2131363547;

  public static final int upload_percent = 2131363548;

  public static final int upload_status = 2131363549;

  public static final int usd = 2131363550;

  public static final int useLogo = 2131363551;

  public static final int user_head_lay = 2131363552;

  public static final int user_icon = 2131363553;

  public static final int user_icon1 = 2131363554;

  public static final int user_icon2 = 2131363555;

  public static final int user_icon3 = 2131363556;

  public static final int user_icon4 = 2131363557;

  public static final int user_icon5 = 2131363558;

  public static final int user_icon6 = 2131363559;

  public static final int user_info_layout = 2131363560;

  public static final int user_lay = 2131363561;

  public static final int user_layout = 2131363562;

  public static final int user_name = 2131363563;

  public static final int user_number = 2131363564;

  public static final int usericon = 2131363565;

  public static final int userinfo = 2131363566;

  public static final int userinfo_item_name = 2131363567;

  public static final int userinfo_item_value = 2131363568;

  public static final int username = 2131363569;

  public static final int username_edit = 2131363570;

  public static final int username_view = 2131363571;

  public static final int usernameedit = 2131363572;

  public static final int v_top_divider = 2131363573;

  public static final int vertical = 2131363574;

  public static final int videoIcon = 2131363575;

  public static final int video_decoder_gl_surface_view = 2131363576;

  public static final int video_icon = 2131363577;

  public static final int view = 2131363578;

  public static final int viewPager = 2131363579;

  public static final int view_btn = 2131363580;

  public static final int view_first_post_btn = 2131363581;

  public static final int view_first_post_icon = 2131363582;

  public static final int view_last_post_btn = 2131363583;

  public static final int view_last_post_icon = 2131363584;

  public static final int view_next_page = 2131363585;

  public static final int view_next_page_icon = 2131363586;

  public static final int view_number = 2131363587;

  public static final int view_offset_helper = 2131363588;

  public static final int view_ori_post_icon = 2131363589;

  public static final int view_point = 2131363590;

  public static final int view_previous_page = 2131363591;

  public static final int view_previous_page_icon = 2131363592;

  public static final int viewpager = 2131363593;

  public static final int vip = 2131363594;

  public static final int vipBadge = 2131363595;

  public static final int vip_close = 2131363596;

  public static final int vip_des = 2131363597;

  public static final int vip_icon = 2131363598;

  public static final int vip_lh = 2131363599;

  public static final int vip_plus = 2131363600;

  public static final int vip_plus_res = 2131363601;

  public static final int vip_plus_title = 2131363602;

  public static final int vip_purchase_layout = 2131363603;

  public static final int vip_restore_tv = 2131363604;

  public static final int visible = 2131363605;

  public static final int visible_removing_fragment_view_tag = 2131363606;

  public static final int vpManagePreferences = 2131363607;

  public static final int wait_icon = 2131363608;

  public static final int wave = 2131363609;

  public static final int webView = 2131363610;

  public static final int webViewContainer = 2131363611;

  public static final int webview = 2131363612;

  public static final int webview_link = 2131363613;

  public static final int welcomecard_itemview_iamgeview = 2131363614;

  public static final int welcomecard_itemview_titletext = 2131363615;

  public static final int welcomecard_layout = 2131363616;

  public static final int what_is_kin_text = 2131363617;

  public static final int when_playing = 2131363618;

  public static final int wide = 2131363619;

  public static final int widget0 = 2131363620;

  public static final int width = 2131363621;

  public static final int withText = 2131363622;

  public static final int wrap = 2131363623;

  public static final int wrap_content = 2131363624;

  public static final int wrap_reverse = 2131363625;

  public static final int yearly = 2131363626;

  public static final int yearlyContainer = 2131363627;

  public static final int yearlyDescription = 2131363628;

  public static final int yearlyName = 2131363629;

  public static final int yearlyPrice = 2131363630;

  /**
   * This is the last and largest value, at position 1839: 2131361792 + 1839 = 2131363631. That
   * makes 1840 constants with no gaps. The next value in the sequence, 2131363632, is still
   * 15,851,840 below Integer.MAX_VALUE (2147483647), so adding constants this way stays within the
   * int range.
   */
  public static final int zoom = 2131363631;
}
