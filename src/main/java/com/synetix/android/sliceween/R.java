package com.synetix.android.sliceween;

public final class R {
    public static final class anim {
        public static final int cycle_7=0x7f040000;
        public static final int shake=0x7f040001;
    }
    public static final class attr {
        public static final int alertDialogStyle=0x7f010002;
        public static final int bottomBright=0x7f01000a;
        public static final int bottomDark=0x7f010006;
        public static final int bottomMedium=0x7f01000b;
        public static final int centerBright=0x7f010009;
        public static final int centerDark=0x7f010005;
        public static final int centerMedium=0x7f01000c;
        public static final int fullBright=0x7f010007;
        public static final int fullDark=0x7f010003;
        public static final int majorWeight=0x7f010000;
        public static final int minorWeight=0x7f010001;
        public static final int topBright=0x7f010008;
        public static final int topDark=0x7f010004;
    }
    public static final class constants {
        public static final int ad_unit_id=0x7f060000;
        public static final int ad_unit_id_test=0x7f060001;
        public static final int analytics=0x7f060002;
        public static final int analytics_test=0x7f060003;
        public static final int facebook_key=0x7f060004;
        public static final int twitter_consumer_key=0x7f060005;
        public static final int twitter_consumer_secret=0x7f060006;
    }
    public static final class dimen {
        public static final int text_size_large=0x7f070002;
        public static final int text_size_normal=0x7f070001;
        public static final int text_size_small=0x7f070000;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int btn_background=0x7f020001;
        public static final int btn_disabled=0x7f020002;
        public static final int btn_normal=0x7f020003;
        public static final int btn_selected=0x7f020004;
        public static final int diota_logo_big=0x7f020005;
        public static final int diota_logo_small=0x7f020006;
        public static final int diota_logo_verysmall=0x7f020007;
        public static final int divider_horizontal_dark=0x7f020008;
        public static final int facebook_add_button=0x7f020009;
        public static final int facebook_add_down=0x7f02000a;
        public static final int facebook_add_normal=0x7f02000b;
        public static final int facebook_icon=0x7f02000c;
        public static final int facebook_logout_button=0x7f02000d;
        public static final int facebook_logout_down=0x7f02000e;
        public static final int facebook_logout_normal=0x7f02000f;
        public static final int facebook_share_button=0x7f020010;
        public static final int facebook_share_down=0x7f020011;
        public static final int facebook_share_normal=0x7f020012;
        public static final int facebook_signin_button=0x7f020013;
        public static final int facebook_signin_down=0x7f020014;
        public static final int facebook_signin_normal=0x7f020015;
        public static final int ic_dialog=0x7f020016;
        public static final int icon_default_facebook=0x7f020017;
        public static final int icon_default_nelph=0x7f020018;
        public static final int icon_default_twitter=0x7f020019;
        public static final int icon_nelph=0x7f02001a;
        public static final int icon_nelph_small=0x7f02001b;
        public static final int logo_nelph=0x7f02001c;
        public static final int popup_bottom_bright=0x7f02001d;
        public static final int popup_bottom_bright_default=0x7f02001e;
        public static final int popup_bottom_dark=0x7f02001f;
        public static final int popup_bottom_dark_default=0x7f020020;
        public static final int popup_bottom_medium=0x7f020021;
        public static final int popup_bottom_medium_default=0x7f020022;
        public static final int popup_center_bright=0x7f020023;
        public static final int popup_center_bright_default=0x7f020024;
        public static final int popup_center_dark=0x7f020025;
        public static final int popup_center_dark_default=0x7f020026;
        public static final int popup_center_medium=0x7f020027;
        public static final int popup_center_medium_default=0x7f020028;
        public static final int popup_full_bright=0x7f020029;
        public static final int popup_full_bright_default=0x7f02002a;
        public static final int popup_full_dark=0x7f02002b;
        public static final int popup_full_dark_default=0x7f02002c;
        public static final int popup_top_bright=0x7f02002d;
        public static final int popup_top_bright_default=0x7f02002e;
        public static final int popup_top_dark=0x7f02002f;
        public static final int popup_top_dark_default=0x7f020030;
        public static final int shape_rectangle_gradient=0x7f020031;
        public static final int shape_round_large_stoke=0x7f020032;
        public static final int twitter_add_button=0x7f020033;
        public static final int twitter_add_down=0x7f020034;
        public static final int twitter_add_normal=0x7f020035;
        public static final int twitter_load=0x7f020036;
        public static final int twitter_logout_button=0x7f020037;
        public static final int twitter_logout_down=0x7f020038;
        public static final int twitter_logout_normal=0x7f020039;
        public static final int twitter_share_button=0x7f02003a;
        public static final int twitter_share_down=0x7f02003b;
        public static final int twitter_share_normal=0x7f02003c;
        public static final int twitter_signin_button=0x7f02003d;
        public static final int twitter_signin_down=0x7f02003e;
        public static final int twitter_signin_normal=0x7f02003f;
    }
    public static final class id {
        public static final int alertTitle=0x7f0a0025;
        public static final int bt_change_username_validate=0x7f0a0008;
        public static final int bt_log_in_validate=0x7f0a0011;
        public static final int bt_registration_validate=0x7f0a000e;
        public static final int bt_social_view_back=0x7f0a0013;
        public static final int bt_social_view_change_username=0x7f0a0018;
        public static final int bt_social_view_create_account=0x7f0a0016;
        public static final int bt_social_view_disconnect=0x7f0a0017;
        public static final int bt_social_view_facebook=0x7f0a001c;
        public static final int bt_social_view_login=0x7f0a0015;
        public static final int bt_social_view_twitter=0x7f0a0020;
        public static final int button1=0x7f0a002e;
        public static final int button2=0x7f0a0030;
        public static final int button3=0x7f0a002f;
        public static final int buttonPanel=0x7f0a002c;
        public static final int cancel=0x7f0a0035;
        public static final int contentPanel=0x7f0a0027;
        public static final int custom=0x7f0a002b;
        public static final int customPanel=0x7f0a002a;
        public static final int edit_txt=0x7f0a0033;
        public static final int et_change_username=0x7f0a0007;
        public static final int et_log_in_password=0x7f0a0010;
        public static final int et_log_in_username=0x7f0a000f;
        public static final int et_registration_email=0x7f0a000d;
        public static final int et_registration_password=0x7f0a000a;
        public static final int et_registration_re_password=0x7f0a000b;
        public static final int et_registration_username=0x7f0a0009;
        public static final int eula=0x7f0a0004;
        public static final int eula_text=0x7f0a0006;
        public static final int footer=0x7f0a0001;
        public static final int icon=0x7f0a0024;
        public static final int iv_social_login_facebook=0x7f0a001a;
        public static final int iv_social_login_twitter=0x7f0a001e;
        public static final int layout_root=0x7f0a0032;
        public static final int leftSpacer=0x7f0a002d;
        public static final int links=0x7f0a0002;
        public static final int message=0x7f0a0029;
        public static final int ok=0x7f0a0034;
        public static final int parentPanel=0x7f0a0021;
        public static final int rightSpacer=0x7f0a0031;
        public static final int scrollView=0x7f0a0028;
        public static final int select_dialog_listview=0x7f0a0036;
        public static final int share_facebook=0x7f0a0037;
        public static final int social_view_bottom=0x7f0a0012;
        public static final int titleDivider=0x7f0a0026;
        public static final int title_template=0x7f0a0023;
        public static final int topPanel=0x7f0a0022;
        public static final int trademark_message=0x7f0a0000;
        public static final int tv_registration_email=0x7f0a000c;
        public static final int tv_social_facebook_title=0x7f0a0019;
        public static final int tv_social_login_facebook=0x7f0a001b;
        public static final int tv_social_login_twitter=0x7f0a001f;
        public static final int tv_social_twitter_title=0x7f0a001d;
        public static final int tv_social_username=0x7f0a0014;
        public static final int view_application=0x7f0a0005;
        public static final int whatsNew=0x7f0a0003;
    }
    public static final class integer {
        public static final int count_launch_before_recommandation_dialog=0x7f050000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_change_username=0x7f030001;
        public static final int activity_create_account=0x7f030002;
        public static final int activity_log_in=0x7f030003;
        public static final int activity_social=0x7f030004;
        public static final int custom_alert_dialog_layout=0x7f030005;
        public static final int custom_dialog_layout=0x7f030006;
        public static final int edit_text_dialog_post=0x7f030007;
        public static final int select_dialog=0x7f030008;
        public static final int share_layout=0x7f030009;
    }
    public static final class string {
        public static final int about=0x7f080006;
        public static final int about_trademark=0x7f080005;
        public static final int add_facebook=0x7f080023;
        public static final int add_twitter=0x7f08002a;
        public static final int alert_disconnected_msg=0x7f080034;
        public static final int alert_loggout_msg=0x7f080033;
        public static final int alert_no_internet_msg=0x7f080035;
        public static final int app_name=0x7f080000;
        public static final int back_to_game=0x7f08001e;
        public static final int btn_yes=0x7f080011;
        public static final int cancel=0x7f080012;
        public static final int change_username=0x7f080015;
        public static final int closebouton=0x7f08000a;
        public static final int connect_to_facebook=0x7f080049;
        public static final int connect_to_twitter=0x7f08004a;
        public static final int connect_with_facebook=0x7f080021;
        public static final int connect_with_twitter=0x7f080028;
        public static final int create_account=0x7f08001d;
        public static final int deconnection=0x7f08000c;
        public static final int disconnect=0x7f080014;
        public static final int dismiss=0x7f080020;
        public static final int email=0x7f08001c;
        public static final int email_text=0x7f08004e;
        public static final int error=0x7f08000e;
        public static final int error_change_username=0x7f080038;
        public static final int error_creating_account=0x7f080036;
        public static final int error_email_empty=0x7f080040;
        public static final int error_email_incorrect=0x7f080041;
        public static final int error_facebook_login=0x7f080039;
        public static final int error_get_profil=0x7f08003b;
        public static final int error_login=0x7f080037;
        public static final int error_password_different=0x7f08003f;
        public static final int error_password_empty=0x7f08003d;
        public static final int error_repassword_empty=0x7f08003e;
        public static final int error_twitter_login=0x7f08003a;
        public static final int error_username_empty=0x7f08003c;
        public static final int error_username_fb_pattern=0x7f080042;
        public static final int error_username_tw_pattern=0x7f080043;
        public static final int exit_popup=0x7f08004b;
        public static final int facebook=0x7f080024;
        public static final int facebook_logged_out=0x7f080027;
        public static final int facebook_logging_out=0x7f080026;
        public static final int facebook_login_failed=0x7f080025;
        public static final int internet_permission_required=0x7f08000f;
        public static final int later=0x7f080052;
        public static final int lm_application_disable=0x7f080003;
        public static final int loading=0x7f08000d;
        public static final int login=0x7f080013;
        public static final int login_facebook=0x7f080022;
        public static final int login_twitter=0x7f080029;
        public static final int mail_client_not_found=0x7f08004d;
        public static final int market_package_uri=0x7f080054;
        public static final int nelph_account=0x7f08001f;
        public static final int never=0x7f080053;
        public static final int not_registered=0x7f080016;
        public static final int ok=0x7f080010;
        public static final int out_of_memory=0x7f080001;
        public static final int password=0x7f080019;
        public static final int rate=0x7f080051;
        public static final int recomandation_dialog_message=0x7f080050;
        public static final int recomandation_dialog_title=0x7f08004f;
        public static final int repassword=0x7f08001a;
        public static final int retry=0x7f080009;
        public static final int retype_password=0x7f08001b;
        public static final int send=0x7f08004c;
        public static final int share_facebook=0x7f08000b;
        public static final int share_twitter=0x7f08002b;
        public static final int title_disconnected=0x7f080031;
        public static final int title_error=0x7f08002f;
        public static final int title_lm_application_disable=0x7f080004;
        public static final int title_no_internet=0x7f080032;
        public static final int title_out_of_memory=0x7f080002;
        public static final int title_warning=0x7f080030;
        public static final int twitter=0x7f08002c;
        public static final int twitter_logged_out=0x7f08002e;
        public static final int twitter_login_failed=0x7f08002d;
        public static final int username=0x7f080017;
        public static final int validate=0x7f080018;
        public static final int wait_change_username=0x7f080047;
        public static final int wait_creating_account=0x7f080044;
        public static final int wait_getting_profil=0x7f080048;
        public static final int wait_loggout=0x7f080046;
        public static final int wait_login=0x7f080045;
        public static final int warning=0x7f080007;
        public static final int warning_msg=0x7f080008;
    }
    public static final class style {
        public static final int ButtonSocial=0x7f09000e;
        public static final int CustomAlertDialog=0x7f090005;
        public static final int CustomDialog=0x7f090004;
        public static final int DialogWindowTitle=0x7f090003;
        public static final int DiotaAlertDialog=0x7f090001;
        public static final int DiotaNetworkErrorDialog=0x7f090000;
        public static final int EditTextRowRegistration=0x7f09000c;
        public static final int HomeButton=0x7f090009;
        public static final int TableRowRegistration=0x7f09000a;
        public static final int TextViewRowRegistration=0x7f09000b;
        public static final int TextViewSocial=0x7f09000d;
        public static final int Widget_Button=0x7f090006;
        public static final int messageDialog=0x7f090007;
        public static final int titleDialog=0x7f090008;
        public static final int txtAppearance=0x7f090002;
    }
    public static final class styleable {
        public static final int AlertDialog_bottomBright=7;
        public static final int AlertDialog_bottomDark=3;
        public static final int AlertDialog_bottomMedium=8;
        public static final int AlertDialog_centerBright=6;
        public static final int AlertDialog_centerDark=2;
        public static final int AlertDialog_centerMedium=9;
        public static final int AlertDialog_fullBright=4;
        public static final int AlertDialog_fullDark=0;
        public static final int AlertDialog_topBright=5;
        public static final int AlertDialog_topDark=1;
        public static final int[] AlertDialog={
        	0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
        	0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
        	0x7f01000b, 0x7f01000c
        };
        public static final int[] WeightedLinearLayout={
        	0x7f010000, 0x7f010001
        };
    }
}
