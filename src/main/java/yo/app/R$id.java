package yo.app;

/**
 * Resource IDs for views and other id entries in the app package. Each value packs three fields as
 * 0xPPTTEEEE: package 0x7f, a type byte, then an entry index. For example home is 2131492864,
 * which is 0x7f0c0000, so this type is 0x0c and home is entry 0. The last value, 2131493199, is
 * entry 0x14f, so the 336 constants fill entries 0 to 335 with no holes. Every value must match
 * the id in the resource table packaged with the same build. A number that does not match finds a
 * different view or none at all.
 */
public final class R$id {
    /**
     * These are compile-time constants, so Java copies each value into every class that reads it.
     * Changing a number here without recompiling those classes leaves them using the old one.
     */
    public static final int about_layout = 2131492951;
    public static final int action_add_location = 2131493198;
    public static final int action_add_new_alarm = 2131493192;
    public static final int action_bar = 2131492937;
    public static final int action_bar_activity_content = 2131492867;
    public static final int action_bar_container = 2131492936;
    public static final int action_bar_root = 2131492932;
    public static final int action_bar_spinner = 2131492866;
    public static final int action_bar_subtitle = 2131492919;
    public static final int action_bar_title = 2131492918;
    public static final int action_context_bar = 2131492938;
    public static final int action_menu_divider = 2131492869;
    public static final int action_menu_presenter = 2131492870;
    public static final int action_mode_bar = 2131492934;
    public static final int action_mode_bar_stub = 2131492933;
    public static final int action_mode_close_button = 2131492920;
    public static final int action_save_alarm_details = 2131493191;
    public static final int activity_chooser_view_content = 2131492921;
    public static final int add_widgets = 2131493182;
    public static final int ads_container = 2131492984;
    public static final int ads_remove_text = 2131492985;
    public static final int alarm_details_name = 2131492960;
    /**
     * The seven repeat ids run Sunday first on consecutive numbers, 2131492964 for Sunday through
     * 2131492970 for Saturday. A day's offset from the Sunday id is therefore 0 to 6. For example
     * Tuesday is Sunday plus 2, which is 2131492966.
     */
    public static final int alarm_details_repeat_friday = 2131492969;
    public static final int alarm_details_repeat_monday = 2131492965;
    public static final int alarm_details_repeat_saturday = 2131492970;
    public static final int alarm_details_repeat_sunday = 2131492964;
    public static final int alarm_details_repeat_thursday = 2131492968;
    public static final int alarm_details_repeat_tuesday = 2131492966;
    public static final int alarm_details_repeat_wednesday = 2131492967;
    public static final int alarm_details_repeat_weekly = 2131492962;
    public static final int alarm_details_time_picker = 2131492959;
    /**
     * The alarm item day ids keep the same Sunday-first run, 2131492994 through 2131493000, so
     * Monday is the Sunday id plus 1.
     */
    public static final int alarm_item_friday = 2131492999;
    public static final int alarm_item_monday = 2131492995;
    public static final int alarm_item_name = 2131492992;
    public static final int alarm_item_saturday = 2131493000;
    public static final int alarm_item_sunday = 2131492994;
    public static final int alarm_item_thursday = 2131492998;
    public static final int alarm_item_time = 2131492991;
    public static final int alarm_item_toggle = 2131492993;
    public static final int alarm_item_tuesday = 2131492996;
    public static final int alarm_item_wednesday = 2131492997;
    public static final int alarm_label_tone = 2131492973;
    public static final int alarm_label_tone_selection = 2131492974;
    public static final int alarm_ringtone_container = 2131492972;
    public static final int alarm_screen_button = 2131492955;
    public static final int alarm_screen_dismiss_button = 2131492957;
    public static final int alarm_screen_name = 2131492956;
    public static final int alarm_screen_snooze_button = 2131492958;
    public static final int alarm_screen_time = 2131492954;
    public static final int alarm_screen_title = 2131492953;
    public static final int alert_checkbox = 2131493001;
    /**
     * aapt gives an id entry to each enum or flag name declared for an attribute, which is why
     * always, never, ifRoom, withText, collapseActionView, match_parent and the like appear among
     * the view ids. They are plain ids and carry no flag bits.
     */
    public static final int always = 2131492901;
    public static final int back_button = 2131493171;
    public static final int beginning = 2131492908;
    public static final int book_now = 2131492887;
    public static final int button_bar = 2131493170;
    public static final int button_fill_weather = 2131492979;
    public static final int button_post = 2131492977;
    public static final int buyButton = 2131492883;
    public static final int buy_now = 2131492888;
    public static final int buy_with_google = 2131492889;
    /**
     * cellN, iN, tN and timeN come in blocks of four consecutive entries, one block per slot 0 to
     * 8, so each family steps by 4. For example cell8 is 2131493099 plus 8 times 4, which is
     * 2131493131, and i8 is 2131493100 plus 32, which is 2131493132.
     */
    public static final int cell0 = 2131493099;
    public static final int cell1 = 2131493103;
    public static final int cell2 = 2131493107;
    public static final int cell3 = 2131493111;
    public static final int cell4 = 2131493115;
    public static final int cell5 = 2131493119;
    public static final int cell6 = 2131493123;
    public static final int cell7 = 2131493127;
    public static final int cell8 = 2131493131;
    public static final int checkbox = 2131492929;
    public static final int checkboxCurrentLocation = 2131493158;
    public static final int classic = 2131492890;
    public static final int clickRemove = 2131492913;
    public static final int collapseActionView = 2131492902;
    public static final int com_facebook_body_frame = 2131493021;
    public static final int com_facebook_button_xout = 2131493023;
    public static final int com_facebook_login_activity_progress_bar = 2131493005;
    public static final int com_facebook_picker_activity_circle = 2131493004;
    public static final int com_facebook_picker_checkbox = 2131493007;
    public static final int com_facebook_picker_checkbox_stub = 2131493011;
    public static final int com_facebook_picker_divider = 2131493015;
    public static final int com_facebook_picker_done_button = 2131493014;
    public static final int com_facebook_picker_image = 2131493008;
    public static final int com_facebook_picker_list_section_header = 2131493012;
    public static final int com_facebook_picker_list_view = 2131493003;
    public static final int com_facebook_picker_profile_pic_stub = 2131493009;
    public static final int com_facebook_picker_row_activity_circle = 2131493006;
    public static final int com_facebook_picker_search_text = 2131493020;
    public static final int com_facebook_picker_title = 2131493010;
    public static final int com_facebook_picker_title_bar = 2131493017;
    public static final int com_facebook_picker_title_bar_stub = 2131493016;
    public static final int com_facebook_picker_top_bar = 2131493013;
    public static final int com_facebook_search_bar_view = 2131493019;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131493025;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131493024;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131493022;
    public static final int com_facebook_usersettingsfragment_login_button = 2131493028;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131493026;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131493027;
    public static final int content_frame = 2131492983;
    public static final int create_widget_button = 2131493180;
    public static final int currentLocation = 2131493154;
    public static final int customTitleText = 2131493032;
    public static final int custom_switch_button = 2131493030;
    public static final int custom_switch_label = 2131493031;
    public static final int custom_switch_layout = 2131493029;
    /**
     * Each forecast day takes six consecutive entries: dayN, its name, its weather icon and its
     * temperature, followed by two gap ids. So day2 is day1 plus 6, and day9 is 2131493045 plus
     * 48, which is 2131493093. Within a day the icon comes before the temperature in number,
     * although the names sort the other way.
     */
    public static final int day1 = 2131493045;
    public static final int day1_name = 2131493046;
    public static final int day1_temperature = 2131493048;
    public static final int day1_weather_icon = 2131493047;
    public static final int day2 = 2131493051;
    public static final int day2_name = 2131493052;
    public static final int day2_temperature = 2131493054;
    public static final int day2_weather_icon = 2131493053;
    public static final int day3 = 2131493057;
    public static final int day3_name = 2131493058;
    public static final int day3_temperature = 2131493060;
    public static final int day3_weather_icon = 2131493059;
    public static final int day4 = 2131493063;
    public static final int day4_name = 2131493064;
    public static final int day4_temperature = 2131493066;
    public static final int day4_weather_icon = 2131493065;
    public static final int day5 = 2131493069;
    public static final int day5_name = 2131493070;
    public static final int day5_temperature = 2131493072;
    public static final int day5_weather_icon = 2131493071;
    public static final int day6 = 2131493075;
    public static final int day6_name = 2131493076;
    public static final int day6_temperature = 2131493078;
    public static final int day6_weather_icon = 2131493077;
    public static final int day7 = 2131493081;
    public static final int day7_name = 2131493082;
    public static final int day7_temperature = 2131493084;
    public static final int day7_weather_icon = 2131493083;
    public static final int day8 = 2131493087;
    public static final int day8_name = 2131493088;
    public static final int day8_temperature = 2131493090;
    public static final int day8_weather_icon = 2131493089;
    public static final int day9 = 2131493093;
    public static final int day9_name = 2131493094;
    public static final int day9_temperature = 2131493096;
    public static final int day9_weather_icon = 2131493095;
    public static final int debug_actions_view = 2131493033;
    public static final int decor_content_parent = 2131492935;
    public static final int default_activity_button = 2131492924;
    public static final int dialog = 2131492906;
    public static final int disableHome = 2131492895;
    public static final int divider1 = 2131492963;
    public static final int divider2 = 2131492961;
    public static final int divider3 = 2131492975;
    public static final int divider4 = 2131492971;
    public static final int drag_handle = 2131493152;
    public static final int drawer_layout = 2131492982;
    public static final int dropdown = 2131492907;
    /**
     * The same name also exists as a layout, with the value 2130903091. The same holds for
     * landscape_organizer_layout, location_organizer_layout, location_search_list_item,
     * mini_widget_layout and nano_widget_layout. R.id and R.layout are separate name spaces with
     * different numbers, so passing one where the other is expected finds the wrong resource or
     * none.
     */
    public static final int dummy_list_item = 2131493034;
    public static final int edit = 2131493194;
    public static final int editText = 2131493149;
    public static final int edit_query = 2131492939;
    public static final int end = 2131492909;
    public static final int errorView = 2131493146;
    public static final int expand_activities_button = 2131492922;
    public static final int expanded_menu = 2131492928;
    public static final int flingRemove = 2131492914;
    public static final int forecast_layout = 2131493035;
    public static final int forecast_row1 = 2131493036;
    public static final int fpsTextView = 2131492988;
    /**
     * The gap names sort as strings, so gap10 to gap19 are listed between gap1 and gap2. Their
     * values still rise with the number in forecast order: gap0 is 2131493037, just before live,
     * and gap19 is 2131493097, just before timeBar_row.
     */
    public static final int gap0 = 2131493037;
    public static final int gap1 = 2131493043;
    public static final int gap10 = 2131493068;
    public static final int gap11 = 2131493073;
    public static final int gap12 = 2131493074;
    public static final int gap13 = 2131493079;
    public static final int gap14 = 2131493080;
    public static final int gap15 = 2131493085;
    public static final int gap16 = 2131493086;
    public static final int gap17 = 2131493091;
    public static final int gap18 = 2131493092;
    public static final int gap19 = 2131493097;
    public static final int gap2 = 2131493044;
    public static final int gap3 = 2131493049;
    public static final int gap4 = 2131493050;
    public static final int gap5 = 2131493055;
    public static final int gap6 = 2131493056;
    public static final int gap7 = 2131493061;
    public static final int gap8 = 2131493062;
    public static final int gap9 = 2131493067;
    public static final int grayscale = 2131492891;
    public static final int holo_dark = 2131492878;
    public static final int holo_light = 2131492879;
    /**
     * Entries are listed by name, but their numbers follow a different order. home is entry 0, up
     * is entry 1 and action_bar_spinner is entry 2. A constant's position in this file says
     * nothing about its value.
     */
    public static final int home = 2131492864;
    public static final int homeAsUp = 2131492896;
    public static final int hybrid = 2131492873;
    public static final int i0 = 2131493100;
    public static final int i1 = 2131493104;
    public static final int i2 = 2131493108;
    public static final int i3 = 2131493112;
    public static final int i4 = 2131493116;
    public static final int i5 = 2131493120;
    public static final int i6 = 2131493124;
    public static final int i7 = 2131493128;
    public static final int i8 = 2131493132;
    public static final int icon = 2131492926;
    public static final int ifRoom = 2131492903;
    public static final int image = 2131492923;
    public static final int imagePreview_container = 2131492980;
    public static final int imageView1 = 2131492990;
    public static final int imageView2 = 2131493188;
    public static final int imageView3 = 2131493190;
    public static final int label = 2131493147;
    public static final int labelCurrentLocation = 2131493155;
    public static final int landscape_item = 2131493135;
    public static final int landscape_organizer_layout = 2131493136;
    public static final int landscape_organizer_list = 2131493137;
    public static final int large = 2131492911;
    public static final int left = 2131493186;
    public static final int left_drawer = 2131492987;
    public static final int listMode = 2131492893;
    public static final int list_item = 2131492925;
    public static final int listview = 2131493142;
    public static final int live = 2131493038;
    public static final int live_temperature = 2131493042;
    public static final int live_tile = 2131493166;
    public static final int live_weather_icon = 2131493041;
    public static final int location = 2131493151;
    public static final int locationItem = 2131493150;
    public static final int location_name = 2131493039;
    public static final int location_organizer_layout = 2131493153;
    public static final int location_search_list_item = 2131493164;
    public static final int location_search_menu_item = 2131493197;
    public static final int locations_title = 2131493177;
    public static final int main_content = 2131492986;
    public static final int match_parent = 2131492885;
    public static final int middle = 2131492910;
    public static final int mini_widget_layout = 2131493165;
    public static final int monochrome = 2131492892;
    public static final int moreText = 2131493141;
    public static final int move_on_top = 2131493195;
    public static final int nameCurrentLocation = 2131493157;
    public static final int nano_widget_layout = 2131493169;
    public static final int never = 2131492904;
    public static final int next_button = 2131493173;
    public static final int none = 2131492874;
    public static final int normal = 2131492875;
    public static final int onDown = 2131492915;
    public static final int onLongPress = 2131492916;
    public static final int onMove = 2131492917;
    public static final int orginaizerList = 2131493161;
    public static final int panel = 2131493181;
    public static final int picker_subtitle = 2131493018;
    public static final int postText = 2131492978;
    public static final int preference_button = 2131493002;
    public static final int production = 2131492880;
    public static final int progressBar = 2131493144;
    public static final int progressView = 2131493143;
    public static final int progress_circular = 2131492871;
    public static final int progress_horizontal = 2131492872;
    public static final int radio = 2131492931;
    public static final int remove = 2131493193;
    public static final int retryButton = 2131493148;
    public static final int right = 2131493189;
    public static final int root = 2131493162;
    public static final int root_view = 2131492981;
    public static final int sandbox = 2131492881;
    public static final int satellite = 2131492876;
    public static final int scopeText = 2131493139;
    public static final int scopeToggle = 2131493140;
    public static final int search_badge = 2131492941;
    public static final int search_bar = 2131492940;
    public static final int search_button = 2131492942;
    public static final int search_close_btn = 2131492947;
    public static final int search_edit_frame = 2131492943;
    public static final int search_go_btn = 2131492949;
    public static final int search_list = 2131493163;
    public static final int search_list_progress_indicator = 2131493160;
    public static final int search_mag_icon = 2131492944;
    public static final int search_plate = 2131492945;
    public static final int search_progress_container = 2131493159;
    public static final int search_src_text = 2131492946;
    public static final int search_voice_btn = 2131492950;
    public static final int seekBar = 2131493175;
    public static final int selectionDetails = 2131492884;
    public static final int set_as_home = 2131493196;
    public static final int shortcut = 2131492930;
    public static final int showCustom = 2131492897;
    public static final int showHome = 2131492898;
    public static final int showTitle = 2131492899;
    public static final int skip_button = 2131493172;
    public static final int small = 2131492912;
    public static final int soundName = 2131493174;
    public static final int spinner = 2131493138;
    public static final int splash_view = 2131492989;
    public static final int split_action_bar = 2131492868;
    public static final int strict_sandbox = 2131492882;
    public static final int submit_area = 2131492948;
    public static final int t0 = 2131493101;
    public static final int t1 = 2131493105;
    public static final int t2 = 2131493109;
    public static final int t3 = 2131493113;
    public static final int t4 = 2131493117;
    public static final int t5 = 2131493121;
    public static final int t6 = 2131493125;
    public static final int t7 = 2131493129;
    public static final int t8 = 2131493133;
    public static final int tabMode = 2131492894;
    public static final int temperature = 2131493168;
    public static final int terrain = 2131492877;
    public static final int textTitle = 2131492976;
    public static final int textView1 = 2131493187;
    public static final int time0 = 2131493102;
    public static final int time1 = 2131493106;
    public static final int time2 = 2131493110;
    public static final int time3 = 2131493114;
    public static final int time4 = 2131493118;
    public static final int time5 = 2131493122;
    public static final int time6 = 2131493126;
    public static final int time7 = 2131493130;
    public static final int time8 = 2131493134;
    public static final int timeBar_row = 2131493098;
    public static final int title = 2131492927;
    public static final int titleCurrentLocation = 2131493156;
    public static final int today_name = 2131493040;
    public static final int up = 2131492865;
    public static final int useLogo = 2131492900;
    public static final int video_panel = 2131493184;
    public static final int waitTextView = 2131493145;
    public static final int weather_icon = 2131493167;
    public static final int web_content = 2131492952;
    public static final int widget_background = 2131493179;
    public static final int widget_configuration_content = 2131493176;
    public static final int widget_location_search_menu_item = 2131493199;
    public static final int widget_locations_radio_group = 2131493178;
    public static final int widgets_offer_ok_button = 2131493183;
    public static final int widgets_offer_video_view = 2131493185;
    public static final int withText = 2131492905;
    public static final int wrap_content = 2131492886;
}
