package com.belvelio.android.picker;

public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int fade_in=0x7f040001;
        public static final int fade_out=0x7f040002;
        public static final int left_in=0x7f040003;
        public static final int left_out=0x7f040004;
        public static final int slidedown=0x7f040005;
        public static final int slideup=0x7f040006;
        public static final int splashfadeout=0x7f040007;
    }
    public static final class array {
        public static final int arr_place_options=0x7f0d0000;
        public static final int arr_place_options_display=0x7f0d0001;
        public static final int countries=0x7f0d0002;
    }
    public static final class attr {
        public static final int centered=0x7f010005;
        public static final int clipPadding=0x7f010010;
        public static final int fadeDelay=0x7f01001b;
        public static final int fadeLength=0x7f01001c;
        public static final int fades=0x7f01001a;
        public static final int fillColor=0x7f010009;
        public static final int footerColor=0x7f010011;
        public static final int footerIndicatorHeight=0x7f010014;
        public static final int footerIndicatorStyle=0x7f010013;
        public static final int footerIndicatorUnderlinePadding=0x7f010015;
        public static final int footerLineHeight=0x7f010012;
        public static final int footerPadding=0x7f010016;
        public static final int gapWidth=0x7f01000f;
        public static final int image=0x7f01001f;
        public static final int lineWidth=0x7f01000e;
        public static final int pageColor=0x7f01000a;
        public static final int radius=0x7f01000b;
        public static final int selectedBold=0x7f010017;
        public static final int selectedColor=0x7f010006;
        public static final int snap=0x7f01000c;
        public static final int strokeColor=0x7f01000d;
        public static final int strokeWidth=0x7f010007;
        public static final int subtitle=0x7f01001e;
        public static final int title=0x7f01001d;
        public static final int titlePadding=0x7f010018;
        public static final int topPadding=0x7f010019;
        public static final int unselectedColor=0x7f010008;
        public static final int vpiCirclePageIndicatorStyle=0x7f010000;
        public static final int vpiLinePageIndicatorStyle=0x7f010001;
        public static final int vpiTabPageIndicatorStyle=0x7f010003;
        public static final int vpiTitlePageIndicatorStyle=0x7f010002;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010004;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f080000;
        public static final int default_circle_indicator_snap=0x7f080001;
        public static final int default_line_indicator_centered=0x7f080002;
        public static final int default_title_indicator_selected_bold=0x7f080003;
        public static final int default_underline_indicator_fades=0x7f080004;
    }
    public static final class color {
        public static final int background_color_four=0x7f070020;
        public static final int background_color_one=0x7f07001d;
        public static final int background_color_three=0x7f07001f;
        public static final int background_color_two=0x7f07001e;
        public static final int base_end_color_default=0x7f070030;
        public static final int base_end_color_pressed=0x7f070032;
        public static final int base_start_color_default=0x7f07002f;
        public static final int base_start_color_pressed=0x7f070031;
        public static final int black=0x7f07002c;
        public static final int card_text_color=0x7f07001a;
        public static final int custom_theme_color=0x7f070036;
        public static final int default_circle_indicator_fill_color=0x7f070008;
        public static final int default_circle_indicator_page_color=0x7f070009;
        public static final int default_circle_indicator_stroke_color=0x7f07000a;
        public static final int default_line_indicator_selected_color=0x7f07000b;
        public static final int default_line_indicator_unselected_color=0x7f07000c;
        public static final int default_title_indicator_footer_color=0x7f07000d;
        public static final int default_title_indicator_selected_color=0x7f07000e;
        public static final int default_title_indicator_text_color=0x7f07000f;
        public static final int default_underline_indicator_selected_color=0x7f070010;
        public static final int green=0x7f07002d;
        public static final int home_background_color=0x7f070014;
        public static final int home_text_background_color=0x7f070015;
        public static final int home_text_color=0x7f070016;
        public static final int loyalty_card_bottom_background=0x7f070018;
        public static final int loyalty_card_top_background=0x7f070017;
        public static final int loyalty_sub_text_color=0x7f07001c;
        public static final int loyalty_title_text_color=0x7f07001b;
        public static final int nav_text_color=0x7f070025;
        public static final int offers_background_color=0x7f070011;
        public static final int offers_list_item_text_color=0x7f070013;
        public static final int offers_list_item_title_color=0x7f070012;
        public static final int primary_color=0x7f070026;
        public static final int primary_text_color=0x7f070021;
        public static final int quaternary_text_color=0x7f070024;
        public static final int red=0x7f07002b;
        public static final int rounded_container_border=0x7f07002e;
        public static final int secondary_text_color=0x7f070022;
        public static final int stamp_counter_text_color=0x7f070019;
        public static final int tabDark=0x7f070028;
        public static final int tabMedium=0x7f070027;
        public static final int tabTransparent=0x7f070029;
        public static final int tertiary_text_color=0x7f070023;
        public static final int text_color_default=0x7f070033;
        public static final int text_color_pressed=0x7f070034;
        public static final int text_color_selector=0x7f070035;
        public static final int vpi__background_holo_dark=0x7f070000;
        public static final int vpi__background_holo_light=0x7f070001;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f070004;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f070005;
        public static final int vpi__bright_foreground_holo_dark=0x7f070002;
        public static final int vpi__bright_foreground_holo_light=0x7f070003;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f070006;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f070007;
        public static final int vpi__dark_theme=0x7f070037;
        public static final int vpi__light_theme=0x7f070038;
        public static final int white=0x7f07002a;
    }
    public static final class dimen {
        public static final int corner_radius=0x7f0a000d;
        public static final int default_circle_indicator_radius=0x7f0a0000;
        public static final int default_circle_indicator_stroke_width=0x7f0a0001;
        public static final int default_line_indicator_gap_width=0x7f0a0003;
        public static final int default_line_indicator_line_width=0x7f0a0002;
        public static final int default_line_indicator_stroke_width=0x7f0a0004;
        public static final int default_title_indicator_clip_padding=0x7f0a0005;
        public static final int default_title_indicator_footer_indicator_height=0x7f0a0007;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0a0008;
        public static final int default_title_indicator_footer_line_height=0x7f0a0006;
        public static final int default_title_indicator_footer_padding=0x7f0a0009;
        public static final int default_title_indicator_text_size=0x7f0a000a;
        public static final int default_title_indicator_title_padding=0x7f0a000b;
        public static final int default_title_indicator_top_padding=0x7f0a000c;
        public static final int tab_space=0x7f0a000f;
        public static final int tab_space_bottom_line=0x7f0a0011;
        public static final int tab_space_plus1=0x7f0a0010;
        public static final int tab_space_top=0x7f0a000e;
        public static final int tab_space_unselected_top=0x7f0a0012;
    }
    public static final class drawable {
        public static final int alt_btn_normal=0x7f020000;
        public static final int alt_btn_pressed=0x7f020001;
        public static final int at_normal=0x7f020002;
        public static final int at_selected=0x7f020003;
        public static final int back=0x7f020004;
        public static final int background_view_rounded_bottom=0x7f020005;
        public static final int background_view_rounded_container=0x7f020006;
        public static final int background_view_rounded_middle=0x7f020007;
        public static final int background_view_rounded_single=0x7f020008;
        public static final int background_view_rounded_top=0x7f020009;
        public static final int balloon_overlay_bg_selector=0x7f02000a;
        public static final int balloon_overlay_close=0x7f02000b;
        public static final int balloon_overlay_focused=0x7f02000c;
        public static final int balloon_overlay_unfocused=0x7f02000d;
        public static final int bullhorn_normal=0x7f02000e;
        public static final int bullhorn_selected=0x7f02000f;
        public static final int button_text_color=0x7f020010;
        public static final int calendar_normal=0x7f020011;
        public static final int calendar_selected=0x7f020012;
        public static final int chat_normal=0x7f020013;
        public static final int chat_selected=0x7f020014;
        public static final int chevron=0x7f020015;
        public static final int chevron_default=0x7f020016;
        public static final int chevron_default_down=0x7f020017;
        public static final int chevron_white=0x7f020018;
        public static final int chevron_white_down=0x7f020019;
        public static final int close=0x7f02001a;
        public static final int da=0x7f02001b;
        public static final int dashed=0x7f02001c;
        public static final int dashed_border=0x7f02001d;
        public static final int facebook_icon=0x7f02001e;
        public static final int forward=0x7f02001f;
        public static final int global_btn=0x7f020020;
        public static final int global_btn_normal=0x7f020021;
        public static final int global_btn_pressed=0x7f020022;
        public static final int house_normal=0x7f020023;
        public static final int house_selected=0x7f020024;
        public static final int i=0x7f020025;
        public static final int ic_launcher=0x7f020026;
        public static final int ic_menu_refresh=0x7f020027;
        public static final int icon=0x7f020028;
        public static final int id_d_card_normal=0x7f020029;
        public static final int id_d_card_selected=0x7f02002a;
        public static final int linear_gradient_background=0x7f02002b;
        public static final int list_normal=0x7f02002c;
        public static final int list_selected=0x7f02002d;
        public static final int location_background=0x7f02002e;
        public static final int loyalty=0x7f02002f;
        public static final int loyalty_dashed_line=0x7f020030;
        public static final int loyalty_info_wrapper=0x7f020031;
        public static final int loyalty_normal=0x7f020032;
        public static final int loyalty_selected=0x7f020033;
        public static final int map_d_marker_normal=0x7f020034;
        public static final int map_d_marker_selected=0x7f020035;
        public static final int map_marker=0x7f020036;
        public static final int medical_normal=0x7f020037;
        public static final int medical_selected=0x7f020038;
        public static final int nav_bar=0x7f020039;
        public static final int nav_btn=0x7f02003a;
        public static final int nav_btn_normal=0x7f02003b;
        public static final int nav_btn_pressed=0x7f02003c;
        public static final int newspaper_normal=0x7f02003d;
        public static final int newspaper_selected=0x7f02003e;
        public static final int offer_fadeout=0x7f02003f;
        public static final int photos_normal=0x7f020040;
        public static final int photos_selected=0x7f020041;
        public static final int pin_square=0x7f020042;
        public static final int pin_square_full=0x7f020043;
        public static final int redeemed_stamp=0x7f020044;
        public static final int round_table_background=0x7f020045;
        public static final int rounded_rectangle_bc_one=0x7f020046;
        public static final int rounded_rectangle_bc_three=0x7f020047;
        public static final int rounded_rectangle_bc_two=0x7f020048;
        public static final int seekbar_progress=0x7f020049;
        public static final int settings=0x7f02004a;
        public static final int splash_one=0x7f02004b;
        public static final int splash_two=0x7f02004c;
        public static final int stamp=0x7f02004d;
        public static final int stampbg=0x7f02004e;
        public static final int stub=0x7f02004f;
        public static final int tab_focus=0x7f020050;
        public static final int tab_indicator=0x7f020051;
        public static final int tab_press=0x7f020052;
        public static final int tab_selected=0x7f020053;
        public static final int tab_unselected=0x7f020054;
        public static final int tags_normal=0x7f020055;
        public static final int tags_selected=0x7f020056;
        public static final int timepicker_down_btn=0x7f020057;
        public static final int timepicker_down_disabled=0x7f020058;
        public static final int timepicker_down_disabled_focused=0x7f020059;
        public static final int timepicker_down_normal=0x7f02005a;
        public static final int timepicker_down_pressed=0x7f02005b;
        public static final int timepicker_down_selected=0x7f02005c;
        public static final int timepicker_input=0x7f02005d;
        public static final int timepicker_input_disabled=0x7f02005e;
        public static final int timepicker_input_normal=0x7f02005f;
        public static final int timepicker_input_pressed=0x7f020060;
        public static final int timepicker_input_selected=0x7f020061;
        public static final int timepicker_up_btn=0x7f020062;
        public static final int timepicker_up_disabled=0x7f020063;
        public static final int timepicker_up_disabled_focused=0x7f020064;
        public static final int timepicker_up_normal=0x7f020065;
        public static final int timepicker_up_pressed=0x7f020066;
        public static final int timepicker_up_selected=0x7f020067;
        public static final int topbar_logo=0x7f020068;
        public static final int twittericon=0x7f020069;
        public static final int vpi__tab_indicator=0x7f02006a;
        public static final int vpi__tab_selected_focused_holo=0x7f02006b;
        public static final int vpi__tab_selected_holo=0x7f02006c;
        public static final int vpi__tab_selected_pressed_holo=0x7f02006d;
        public static final int vpi__tab_unselected_focused_holo=0x7f02006e;
        public static final int vpi__tab_unselected_holo=0x7f02006f;
        public static final int vpi__tab_unselected_pressed_holo=0x7f020070;
    }
    public static final class id {
        public static final int ButtonsLayout=0x7f06003a;
        public static final int ListViewId=0x7f0600d6;
        public static final int SearchResultsProgressBar=0x7f0600db;
        public static final int TextStatus=0x7f0600d5;
        public static final int about_label=0x7f0600f4;
        public static final int about_title_label=0x7f0600f3;
        public static final int about_us_textview=0x7f060003;
        public static final int account_container=0x7f060009;
        public static final int address_textview=0x7f0600ef;
        public static final int addresslabel=0x7f0600d3;
        public static final int avatar=0x7f0600d0;
        public static final int background=0x7f060008;
        public static final int balloon_inner_layout=0x7f060013;
        public static final int balloon_item_venuename=0x7f060014;
        public static final int balloon_main_layout=0x7f060010;
        public static final int bedroomlabel=0x7f0600d2;
        public static final int bedrooms_label=0x7f060050;
        public static final int bedrooms_tableview=0x7f060051;
        public static final int blogger_textview=0x7f0600df;
        public static final int btnBackId=0x7f0600b1;
        public static final int btnClearId=0x7f0600af;
        public static final int btnNum0Id=0x7f0600b0;
        public static final int btnNum1Id=0x7f0600a3;
        public static final int btnNum2Id=0x7f0600a4;
        public static final int btnNum3Id=0x7f0600a5;
        public static final int btnNum4Id=0x7f0600a7;
        public static final int btnNum5Id=0x7f0600a8;
        public static final int btnNum6Id=0x7f0600a9;
        public static final int btnNum7Id=0x7f0600ab;
        public static final int btnNum8Id=0x7f0600ac;
        public static final int btnNum9Id=0x7f0600ad;
        public static final int button_container=0x7f06008f;
        public static final int buttonsContainer=0x7f060060;
        public static final int callagent=0x7f06003b;
        public static final int cancel=0x7f0600cc;
        public static final int cancel_label=0x7f06003e;
        public static final int catalogue_fragment_content=0x7f060018;
        public static final int catalogue_list_fragment_content=0x7f060019;
        public static final int chevron=0x7f060065;
        public static final int clear_btn=0x7f0600cf;
        public static final int close_img_button=0x7f060015;
        public static final int contact_title_label=0x7f0600ee;
        public static final int cover=0x7f060005;
        public static final int cover_all=0x7f060004;
        public static final int date_created_textview=0x7f0600e0;
        public static final int decrement=0x7f060092;
        public static final int des_container=0x7f060070;
        public static final int description_label=0x7f060036;
        public static final int description_textview=0x7f060054;
        public static final int details_border_rl=0x7f060025;
        public static final int details_btn_container=0x7f060021;
        public static final int details_btn_left=0x7f060022;
        public static final int details_btn_middle=0x7f060023;
        public static final int details_btn_right=0x7f060024;
        public static final int details_rl=0x7f06001f;
        public static final int details_webview=0x7f060020;
        public static final int distancelabel=0x7f0600d4;
        public static final int dob_field=0x7f0600be;
        public static final int dob_label=0x7f0600bd;
        public static final int earn_label=0x7f06006f;
        public static final int email_address=0x7f06003f;
        public static final int email_subject=0x7f060040;
        public static final int email_text=0x7f060041;
        public static final int email_textview=0x7f0600f1;
        public static final int emailagent=0x7f06003c;
        public static final int emailfield=0x7f060047;
        public static final int emailfriend=0x7f06003d;
        public static final int eventdate_label=0x7f060039;
        public static final int expires_label=0x7f060096;
        public static final int expiry_textview=0x7f060077;
        public static final int feedback_title_label=0x7f060045;
        public static final int filter_uibutton=0x7f0600d9;
        public static final int flip_description_border_rl=0x7f06002c;
        public static final int flip_description_btn_container=0x7f060028;
        public static final int flip_description_btn_left=0x7f060029;
        public static final int flip_description_btn_middle=0x7f06002a;
        public static final int flip_description_btn_right=0x7f06002b;
        public static final int flip_description_rl=0x7f060026;
        public static final int flip_description_webview=0x7f060027;
        public static final int flipper=0x7f06001e;
        public static final int fn_label=0x7f0600b5;
        public static final int fragment_container=0x7f060034;
        public static final int fragment_list_container=0x7f060031;
        public static final int fullname_field=0x7f0600b6;
        public static final int gallery=0x7f0600b2;
        public static final int gallery_gridview=0x7f060055;
        public static final int gallery_viewpager=0x7f060056;
        public static final int ge_label=0x7f0600bf;
        public static final int gender_field=0x7f0600c0;
        public static final int header_background=0x7f060057;
        public static final int header_text=0x7f060058;
        public static final int home_slideshow_image_bottom=0x7f060059;
        public static final int home_slideshow_image_top=0x7f06005a;
        public static final int icon=0x7f0600de;
        public static final int image=0x7f060061;
        public static final int imageView=0x7f0600fb;
        public static final int image_webview=0x7f060091;
        public static final int imagecounter=0x7f0600b3;
        public static final int img=0x7f0600f5;
        public static final int increment=0x7f060094;
        public static final int indicator_loyalty=0x7f06006e;
        public static final int info_rl=0x7f060078;
        public static final int info_webview=0x7f060079;
        public static final int itemContainer=0x7f06004a;
        public static final int itemCount=0x7f060064;
        public static final int item_table_layout=0x7f0600f6;
        public static final int keypad=0x7f060099;
        public static final int latestitems1_textview=0x7f06005d;
        public static final int latestitems2_textview=0x7f06005e;
        public static final int latestitems_viewflipper=0x7f06005c;
        public static final int latestitems_viewflipper_background=0x7f06005b;
        public static final int linearLayout1=0x7f0600c9;
        public static final int linearLayout2=0x7f0600a2;
        public static final int linearLayout3=0x7f0600a6;
        public static final int linearLayout4=0x7f0600aa;
        public static final int linearLayout5=0x7f0600ae;
        public static final int list=0x7f06008e;
        public static final int listitem_background=0x7f060035;
        public static final int loctionLabel=0x7f0600f9;
        public static final int login_btn=0x7f06006b;
        public static final int loyalty_des_rl=0x7f060073;
        public static final int loyalty_des_scrollview=0x7f060074;
        public static final int loyalty_thumbnail_imageview=0x7f060072;
        public static final int loyalty_thumbnail_rl=0x7f060071;
        public static final int main_layout=0x7f06001d;
        public static final int mainlayout=0x7f0600f8;
        public static final int map_display_uibutton=0x7f0600d8;
        public static final int mapview=0x7f0600dd;
        public static final int message_label=0x7f060007;
        public static final int message_rl=0x7f06007a;
        public static final int message_textview=0x7f06007b;
        public static final int messagefield=0x7f060048;
        public static final int mo_label=0x7f0600b7;
        public static final int mobile_field=0x7f0600b8;
        public static final int more_textview=0x7f060066;
        public static final int namefield=0x7f060046;
        public static final int nav_bar_logo=0x7f0600e5;
        public static final int nav_btn_left=0x7f0600e4;
        public static final int nav_btn_right=0x7f0600e6;
        public static final int news_linearlayout=0x7f060044;
        public static final int no_details_textview=0x7f06000a;
        public static final int none=0x7f060000;
        public static final int noofstamps_ll=0x7f06009f;
        public static final int noofstamps_numberpicker=0x7f0600a1;
        public static final int noofstamps_textview=0x7f0600a0;
        public static final int offersrewards_indicator=0x7f060097;
        public static final int openinghours_label=0x7f0600ed;
        public static final int openinghours_title_label=0x7f0600ec;
        public static final int options_listview=0x7f0600dc;
        public static final int options_tableview=0x7f06000e;
        public static final int options_textview=0x7f06000d;
        public static final int pager=0x7f06006d;
        public static final int panel=0x7f0600d7;
        public static final int password_field=0x7f06006a;
        public static final int pc_label=0x7f0600bb;
        public static final int phone_textview=0x7f0600f0;
        public static final int phonefield=0x7f0600ca;
        public static final int pinBox1=0x7f06009b;
        public static final int pinBox2=0x7f06009c;
        public static final int pinBox3=0x7f06009d;
        public static final int pinBox4=0x7f06009e;
        public static final int postcode_field=0x7f0600bc;
        public static final int posted_label=0x7f060090;
        public static final int pref_num_picker=0x7f060095;
        public static final int price_label=0x7f060038;
        public static final int price_tableview=0x7f06004f;
        public static final int pricelabel=0x7f0600d1;
        public static final int progress_bar=0x7f060006;
        public static final int progress_bar_small=0x7f060033;
        public static final int progress_label=0x7f06000f;
        public static final int progress_small=0x7f060032;
        public static final int property_type_label=0x7f06004d;
        public static final int property_type_uibutton=0x7f06004e;
        public static final int radius_details_label=0x7f06004b;
        public static final int radius_label=0x7f060049;
        public static final int radius_slider=0x7f06004c;
        public static final int redeem_countdown_container=0x7f06002d;
        public static final int redeem_countdown_textview=0x7f06002e;
        public static final int redeemed_fadeout=0x7f06002f;
        public static final int redeemed_image_red=0x7f06001b;
        public static final int redeemed_text_label=0x7f060030;
        public static final int referrer_btn=0x7f0600c3;
        public static final int referrer_container=0x7f0600c1;
        public static final int referrer_field=0x7f0600c2;
        public static final int reg_container=0x7f060067;
        public static final int reg_title_label=0x7f060068;
        public static final int register_btn=0x7f0600c8;
        public static final int reload_btn=0x7f06007c;
        public static final int scrollView=0x7f0600ea;
        public static final int scrollView1=0x7f060053;
        public static final int search_field=0x7f0600ce;
        public static final int searchbar_background=0x7f0600cd;
        public static final int send=0x7f0600cb;
        public static final int sendemail_intent=0x7f060042;
        public static final int settings_btn=0x7f0600e3;
        public static final int short_description_label=0x7f060037;
        public static final int shortdes_textview=0x7f060076;
        public static final int smart_share_textview=0x7f06000b;
        public static final int smartshare_tableview=0x7f06000c;
        public static final int sort_uibutton=0x7f0600da;
        public static final int splash_imageview=0x7f06008d;
        public static final int st_label=0x7f0600b9;
        public static final int stamp1=0x7f060080;
        public static final int stamp2=0x7f060083;
        public static final int stamp3=0x7f060086;
        public static final int stamp4=0x7f060089;
        public static final int stamp5=0x7f06008c;
        public static final int stampCounter1=0x7f06007f;
        public static final int stampCounter2=0x7f060082;
        public static final int stampCounter3=0x7f060085;
        public static final int stampCounter4=0x7f060088;
        public static final int stampCounter5=0x7f06008b;
        public static final int stampholder1=0x7f06007e;
        public static final int stampholder2=0x7f060081;
        public static final int stampholder3=0x7f060084;
        public static final int stampholder4=0x7f060087;
        public static final int stampholder5=0x7f06008a;
        public static final int street_field=0x7f0600ba;
        public static final int subtitle=0x7f060063;
        public static final int tableId=0x7f06007d;
        public static final int tableView=0x7f0600eb;
        public static final int testimonials_linearlayout=0x7f0600e1;
        public static final int text=0x7f060052;
        public static final int thumb=0x7f06001a;
        public static final int thumb_wrapper=0x7f060011;
        public static final int thumbimage=0x7f060012;
        public static final int timepicker_input=0x7f060093;
        public static final int title=0x7f060062;
        public static final int title_label=0x7f06001c;
        public static final int title_textview=0x7f060075;
        public static final int top_background=0x7f06006c;
        public static final int topbar_background=0x7f0600e2;
        public static final int triangle=0x7f060001;
        public static final int txtResultId=0x7f06009a;
        public static final int txtTitle=0x7f060098;
        public static final int ui_label=0x7f0600c4;
        public static final int un_label=0x7f0600b4;
        public static final int underline=0x7f060002;
        public static final int userinterests_btn=0x7f0600c7;
        public static final int userinterests_container=0x7f0600c5;
        public static final int userinterests_field=0x7f0600c6;
        public static final int username_field=0x7f060069;
        public static final int venue_fragment_content=0x7f0600f7;
        public static final int venues_label=0x7f060043;
        public static final int viewsContainer=0x7f06005f;
        public static final int web_back_btn=0x7f0600e8;
        public static final int web_btn_container=0x7f0600e7;
        public static final int web_forward_btn=0x7f0600e9;
        public static final int webbar_background=0x7f0600fa;
        public static final int webbar_container=0x7f060016;
        public static final int website_textview=0x7f0600f2;
        public static final int webview=0x7f060017;
    }
    public static final class integer {
        public static final int AppInstanceID=0x7f090004;
        public static final int default_circle_indicator_orientation=0x7f090000;
        public static final int default_title_indicator_footer_indicator_style=0x7f090001;
        public static final int default_underline_indicator_fade_delay=0x7f090002;
        public static final int default_underline_indicator_fade_length=0x7f090003;
    }
    public static final class layout {
        public static final int about_us=0x7f030000;
        public static final int account_layout=0x7f030001;
        public static final int balloon_overlay=0x7f030002;
        public static final int browser_layout=0x7f030003;
        public static final int catalogue_fragments_layout=0x7f030004;
        public static final int catalogue_list_item=0x7f030005;
        public static final int catalogue_list_layout=0x7f030006;
        public static final int default_detail_layout=0x7f030007;
        public static final int default_layout=0x7f030008;
        public static final int default_list_layout=0x7f030009;
        public static final int details_list_item=0x7f03000a;
        public static final int detailsitem=0x7f03000b;
        public static final int document_gallery_layout=0x7f03000c;
        public static final int email=0x7f03000d;
        public static final int event_list_item=0x7f03000e;
        public static final int feedback=0x7f03000f;
        public static final int filter_list=0x7f030010;
        public static final int fragment_pager_list=0x7f030011;
        public static final int fulldescription=0x7f030012;
        public static final int gallery_grid_layout=0x7f030013;
        public static final int gallery_layout=0x7f030014;
        public static final int header=0x7f030015;
        public static final int home_page_gallery_activity_layout=0x7f030016;
        public static final int list_container=0x7f030017;
        public static final int list_item_bottom=0x7f030018;
        public static final int list_item_middle=0x7f030019;
        public static final int list_item_single=0x7f03001a;
        public static final int list_item_top=0x7f03001b;
        public static final int listfragment_item=0x7f03001c;
        public static final int loadingshape=0x7f03001d;
        public static final int loadmoreitem=0x7f03001e;
        public static final int login_layout=0x7f03001f;
        public static final int loyalty=0x7f030020;
        public static final int loyalty_card=0x7f030021;
        public static final int main=0x7f030022;
        public static final int mainactivity_layout=0x7f030023;
        public static final int menu_layout=0x7f030024;
        public static final int menu_list_layout=0x7f030025;
        public static final int more_layout=0x7f030026;
        public static final int news_list_item=0x7f030027;
        public static final int nrb_list_item=0x7f030028;
        public static final int nrb_map=0x7f030029;
        public static final int nrb_map_land=0x7f03002a;
        public static final int number_picker=0x7f03002b;
        public static final int number_picker_pref=0x7f03002c;
        public static final int offer_list_item=0x7f03002d;
        public static final int offers_layout=0x7f03002e;
        public static final int offers_list_layout=0x7f03002f;
        public static final int option_list_item=0x7f030030;
        public static final int payload=0x7f030031;
        public static final int pin_keyboard_layout=0x7f030032;
        public static final int propertygallery=0x7f030033;
        public static final int register_layout=0x7f030034;
        public static final int requestviewing=0x7f030035;
        public static final int searchbar=0x7f030036;
        public static final int searchresult_item=0x7f030037;
        public static final int searchresults_layout=0x7f030038;
        public static final int simplelist=0x7f030039;
        public static final int simplemap=0x7f03003a;
        public static final int tab_indicator=0x7f03003b;
        public static final int testimonial_item=0x7f03003c;
        public static final int testimonials=0x7f03003d;
        public static final int topbar=0x7f03003e;
        public static final int twitter_auth_layout=0x7f03003f;
        public static final int uitableview_activity=0x7f030040;
        public static final int venue_description=0x7f030041;
        public static final int venue_details=0x7f030042;
        public static final int venue_fragments_layout=0x7f030043;
        public static final int venue_list_item=0x7f030044;
        public static final int venues_list_layout=0x7f030045;
        public static final int venues_map=0x7f030046;
        public static final int webbar=0x7f030047;
        public static final int zoom_gallery=0x7f030048;
    }
    public static final class raw {
        public static final int click=0x7f050000;
        public static final int fallbackring=0x7f050001;
        public static final int json_spec=0x7f050002;
    }
    public static final class string {
        public static final int PushAccountID=0x7f0c0002;
        public static final int PushUID=0x7f0c0003;
        public static final int alert_dialog_cancel=0x7f0c0005;
        public static final int alert_dialog_ok=0x7f0c0004;
        public static final int app_name=0x7f0c0000;
        public static final int app_name_clean=0x7f0c0001;
        public static final int error_gps_failed=0x7f0c0006;
        public static final int findlocation=0x7f0c0007;
        public static final int no_connection=0x7f0c0008;
    }
    public static final class style {
        public static final int BaseTopBar=0x7f0b0007;
        public static final int ButtonText=0x7f0b0008;
        public static final int ButtonTextBlack=0x7f0b0009;
        public static final int Filter_Detail_Text=0x7f0b000b;
        public static final int Filter_Shadow_Text=0x7f0b000a;
        public static final int KeyBoardText=0x7f0b0005;
        public static final int NavigationButtonText=0x7f0b0004;
        public static final int PageTitle=0x7f0b000c;
        public static final int PrimaryButtonText=0x7f0b0006;
        public static final int TextAppearance_TabPageIndicator=0x7f0b0003;
        public static final int Theme_PageIndicatorDefaults=0x7f0b0000;
        public static final int Widget=0x7f0b0001;
        public static final int Widget_TabPageIndicator=0x7f0b0002;
        public static final int content_page_large_count_text=0x7f0b0018;
        public static final int content_page_large_text=0x7f0b0016;
        public static final int content_page_small_text=0x7f0b0017;
        public static final int list_container=0x7f0b000f;
        public static final int list_item_bottom=0x7f0b0012;
        public static final int list_item_chevron=0x7f0b0015;
        public static final int list_item_middle=0x7f0b0011;
        public static final int list_item_single=0x7f0b0013;
        public static final int list_item_single_control=0x7f0b0014;
        public static final int list_item_top=0x7f0b0010;
        public static final int CustomTheme=0x7f0b000d;
        public static final int UITableView=0x7f0b000e;
    }
    public static final class styleable {
        /**
           * <attr name="android:orientation"/>
           */
        public static final int CirclePageIndicator_android_orientation=0;
        /**
           * <attr name="centered"/>
           */
        public static final int CirclePageIndicator_centered=1;
        /**
           * <attr name="strokeWidth"/>
           */
        public static final int CirclePageIndicator_strokeWidth=2;
        /**
           * <attr name="fillColor"/>
           */
        public static final int CirclePageIndicator_fillColor=3;
        /**
           * <attr name="pageColor"/>
           */
        public static final int CirclePageIndicator_pageColor=4;
        /**
           * <attr name="radius"/>
           */
        public static final int CirclePageIndicator_radius=5;
        public static final int CirclePageIndicator_snap=6;
        /**
           * <attr name="strokeColor"/>
           */
        public static final int CirclePageIndicator_strokeColor=7;
        public static final int[] CirclePageIndicator={android.R.attr.orientation, 0x7f010005, 0x7f010007, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d};
        /**
           * <attr name="lineWidth"/>
           */
        public static final int LinePageIndicator_lineWidth=4;
        /**
           * <attr name="gapWidth"/>
           */
        public static final int LinePageIndicator_gapWidth=5;
        /**
           * <attr name="centered"/>
           */
        public static final int LinePageIndicator_centered=0;
        /**
           * <attr name="unselectedColor"/>
           */
        public static final int LinePageIndicator_unselectedColor=3;
        /**
           * <attr name="selectedColor"/>
           */
        public static final int LinePageIndicator_selectedColor=1;
        /**
           * <attr name="strokeWidth"/>
           */
        public static final int LinePageIndicator_strokeWidth=2;
        public static final int[] LinePageIndicator={0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f01000e, 0x7f01000f};
        /**
           * <attr name="android:textSize"/>
           */
        public static final int TitlePageIndicator_android_textSize=0;
        /**
           * <attr name="footerPadding"/>
           */
        public static final int TitlePageIndicator_footerPadding=9;
        /**
           * <attr name="clipPadding"/>
           */
        public static final int TitlePageIndicator_clipPadding=3;
        /**
           * <attr name="footerIndicatorStyle"/>
           */
        public static final int TitlePageIndicator_footerIndicatorStyle=6;
        /**
           * <attr name="selectedColor"/>
           */
        public static final int TitlePageIndicator_selectedColor=2;
        /**
           * <attr name="footerIndicatorHeight"/>
           */
        public static final int TitlePageIndicator_footerIndicatorHeight=7;
        /**
           * <attr name="topPadding"/>
           */
        public static final int TitlePageIndicator_topPadding=12;
        /**
           * <attr name="footerLineHeight"/>
           */
        public static final int TitlePageIndicator_footerLineHeight=5;
        /**
           * <attr name="footerColor"/>
           */
        public static final int TitlePageIndicator_footerColor=4;
        /**
           * <attr name="selectedBold"/>
           */
        public static final int TitlePageIndicator_selectedBold=10;
        /**
           * <attr name="footerIndicatorUnderlinePadding"/>
           */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=8;
        /**
           * <attr name="titlePadding"/>
           */
        public static final int TitlePageIndicator_titlePadding=11;
        /**
           * <attr name="android:textColor"/>
           */
        public static final int TitlePageIndicator_android_textColor=1;
        public static final int[] TitlePageIndicator={android.R.attr.textSize, android.R.attr.textColor, 0x7f010006, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019};
        /**
           * <attr name="title"/>
           */
        public static final int UIButton_title=0;
        /**
           * <attr name="image"/>
           */
        public static final int UIButton_image=2;
        /**
           * <attr name="subtitle"/>
           */
        public static final int UIButton_subtitle=1;
        public static final int[] UIButton={0x7f01001d, 0x7f01001e, 0x7f01001f};
        /**
           * <attr name="fades"/>
           */
        public static final int UnderlinePageIndicator_fades=1;
        /**
           * <attr name="fadeLength"/>
           */
        public static final int UnderlinePageIndicator_fadeLength=3;
        /**
           * <attr name="fadeDelay"/>
           */
        public static final int UnderlinePageIndicator_fadeDelay=2;
        /**
           * <attr name="selectedColor"/>
           */
        public static final int UnderlinePageIndicator_selectedColor=0;
        public static final int[] UnderlinePageIndicator={0x7f010006, 0x7f01001a, 0x7f01001b, 0x7f01001c};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=1;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=2;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=4;
        public static final int[] ViewPagerIndicator={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004};
    }
}
