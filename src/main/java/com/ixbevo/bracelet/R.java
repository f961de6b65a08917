package com.ixbevo.bracelet;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int dialog_bottom_enter_anim = 0x7f01001d;
        public static int dialog_bottom_exit_anim = 0x7f01001e;
        public static int dialog_enter_anim = 0x7f01001f;
        public static int dialog_exit_anim = 0x7f010020;
        public static int slide_left_in = 0x7f010031;
        public static int slide_left_out = 0x7f010032;
        public static int slide_right_in = 0x7f010033;
        public static int slide_right_out = 0x7f010034;

        private anim() {
        }
    }

    public static final class color {
        public static int bg1 = 0x7f050021;
        public static int bg2 = 0x7f050022;
        public static int black10 = 0x7f050024;
        public static int black_50 = 0x7f05002f;
        public static int blue1 = 0x7f050033;
        public static int blue2 = 0x7f050034;
        public static int blue3 = 0x7f050035;
        public static int blue4 = 0x7f050036;
        public static int blue5 = 0x7f050037;
        public static int blue6 = 0x7f050038;
        public static int blue6_80 = 0x7f050039;
        public static int gray1 = 0x7f050077;
        public static int gray1_21 = 0x7f050078;
        public static int gray5 = 0x7f050079;
        public static int green1 = 0x7f05007a;
        public static int green2 = 0x7f05007b;
        public static int purple1 = 0x7f050298;
        public static int purple2 = 0x7f050299;
        public static int text1 = 0x7f0502a6;
        public static int text2 = 0x7f0502a7;
        public static int text3 = 0x7f0502a8;
        public static int text4 = 0x7f0502a9;
        public static int text5 = 0x7f0502aa;
        public static int white_50 = 0x7f0502b0;
        public static int white_66 = 0x7f0502b1;
        public static int white_83 = 0x7f0502b2;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_blue5_blue6_r28 = 0x7f07007b;
        public static int bg_blue5_blue6_r40 = 0x7f07007c;
        public static int bg_blue5_r40 = 0x7f07007d;
        public static int bg_gray5_radius22 = 0x7f070081;
        public static int bg_green1_green2_r28 = 0x7f070082;
        public static int bg_purple1_purple2_r28 = 0x7f070083;
        public static int bg_white83_r28 = 0x7f07008a;
        public static int bg_white_border_blue6_r28 = 0x7f07008b;
        public static int bg_white_border_blue6_r40 = 0x7f07008c;
        public static int bg_white_r40 = 0x7f07008d;
        public static int btn_blue_selector = 0x7f07008f;
        public static int gif_give_back = 0x7f0700a3;
        public static int gif_guide = 0x7f0700a4;
        public static int gif_guide1 = 0x7f0700a5;
        public static int gif_guide2 = 0x7f0700a6;
        public static int gif_guide3 = 0x7f0700a7;
        public static int gif_loading = 0x7f0700a8;
        public static int gif_qr_fetch = 0x7f0700a9;
        public static int ic_launcher_background = 0x7f0700af;
        public static int ic_launcher_foreground = 0x7f0700b0;
        public static int progress_bar_drawable = 0x7f07010e;

        private drawable() {
        }
    }

    public static final class id {
        public static int buttonCancel = 0x7f080075;
        public static int buttonDone = 0x7f080076;
        public static int buttonLogin = 0x7f080077;
        public static int buttonLogout = 0x7f080078;
        public static int buttonOk = 0x7f080079;
        public static int etCurrent = 0x7f0800cb;
        public static int etHost = 0x7f0800cc;
        public static int etMax = 0x7f0800cd;
        public static int etMin = 0x7f0800ce;
        public static int etPwd = 0x7f0800cf;
        public static int etUserName = 0x7f0800d0;
        public static int gif = 0x7f0800e8;
        public static int gifGuide = 0x7f0800e9;
        public static int gifLoading = 0x7f0800ea;
        public static int glsurfaceView = 0x7f0800ec;
        public static int ivBack = 0x7f080107;
        public static int ivFetchHelp = 0x7f080108;
        public static int ivLoading = 0x7f080109;
        public static int ivLogo = 0x7f08010a;
        public static int ivSetting = 0x7f08010b;
        public static int ivWifi = 0x7f08010c;
        public static int layoutBg = 0x7f080111;
        public static int layoutCheckUpdate = 0x7f080112;
        public static int layoutContainer = 0x7f080113;
        public static int layoutFace = 0x7f080114;
        public static int layoutFetch = 0x7f080115;
        public static int layoutHomeContainer = 0x7f080116;
        public static int layoutHost = 0x7f080117;
        public static int layoutLeave = 0x7f080118;
        public static int layoutNum = 0x7f080119;
        public static int layoutPay = 0x7f08011a;
        public static int layoutPushBracelet = 0x7f08011b;
        public static int layoutQR = 0x7f08011c;
        public static int layoutReboot = 0x7f08011d;
        public static int layoutSetBraceletNum = 0x7f08011e;
        public static int layoutUploadLog = 0x7f08011f;
        public static int progressBar = 0x7f0801a2;
        public static int rgbSurfaceView = 0x7f0801ab;
        public static int surfaceView = 0x7f080204;
        public static int switchHomeShowNum = 0x7f080205;
        public static int tv = 0x7f080234;
        public static int tvBottom = 0x7f080235;
        public static int tvCashInfo = 0x7f080236;
        public static int tvCompany = 0x7f080237;
        public static int tvCurrentNum = 0x7f080238;
        public static int tvDate = 0x7f080239;
        public static int tvDetail = 0x7f08023a;
        public static int tvDeviceId = 0x7f08023b;
        public static int tvDeviceName = 0x7f08023c;
        public static int tvFetchNum = 0x7f08023d;
        public static int tvLabel1 = 0x7f08023e;
        public static int tvLabel2 = 0x7f08023f;
        public static int tvMask1 = 0x7f080240;
        public static int tvMask2 = 0x7f080241;
        public static int tvMask3 = 0x7f080242;
        public static int tvMask4 = 0x7f080243;
        public static int tvNavTitle = 0x7f080244;
        public static int tvStatus = 0x7f080245;
        public static int tvTime = 0x7f080247;
        public static int tvTips = 0x7f080248;
        public static int tvToast = 0x7f080249;
        public static int tvVersion = 0x7f08024a;
        public static int tvVersionDetail = 0x7f08024b;
        public static int tvWeek = 0x7f08024c;
        public static int tvWelcome = 0x7f08024d;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_base_fragment = 0x7f0b001c;
        public static int activity_home = 0x7f0b001d;
        public static int activity_init = 0x7f0b001e;
        public static int dialog_result_tips = 0x7f0b0030;
        public static int dialog_update = 0x7f0b0031;
        public static int fragment_face = 0x7f0b0033;
        public static int fragment_give_back = 0x7f0b0034;
        public static int fragment_home_types = 0x7f0b0035;
        public static int fragment_home_types_1 = 0x7f0b0036;
        public static int fragment_home_types_2 = 0x7f0b0037;
        public static int fragment_login = 0x7f0b0038;
        public static int fragment_login_admin = 0x7f0b0039;
        public static int fragment_set_host = 0x7f0b003a;
        public static int fragment_setting = 0x7f0b003b;
        public static int fragment_setting_num = 0x7f0b003c;
        public static int layout_nav = 0x7f0b003d;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int bg_main = 0x7f0d0000;
        public static int bg_update_header = 0x7f0d0001;
        public static int gif_dialog_loading = 0x7f0d0002;
        public static int ic_array_right = 0x7f0d0003;
        public static int ic_face = 0x7f0d0004;
        public static int ic_launcher = 0x7f0d0005;
        public static int ic_launcher_round = 0x7f0d0006;
        public static int ic_leave = 0x7f0d0007;
        public static int ic_lock_fill = 0x7f0d0008;
        public static int ic_pay = 0x7f0d0009;
        public static int ic_qr = 0x7f0d000a;
        public static int ic_user_fill = 0x7f0d000b;
        public static int icon_update_rocket = 0x7f0d000c;
        public static int img_back = 0x7f0d000d;
        public static int img_face_scan = 0x7f0d000e;
        public static int img_fail = 0x7f0d000f;
        public static int img_fetch_help = 0x7f0d0010;
        public static int img_papa_logo = 0x7f0d0011;
        public static int img_setting = 0x7f0d0012;
        public static int img_success = 0x7f0d0013;
        public static int img_wifi = 0x7f0d0014;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int sound1 = 0x7f0f0000;
        public static int sound10 = 0x7f0f0001;
        public static int sound11 = 0x7f0f0002;
        public static int sound12 = 0x7f0f0003;
        public static int sound13 = 0x7f0f0004;
        public static int sound2 = 0x7f0f0005;
        public static int sound3 = 0x7f0f0006;
        public static int sound4 = 0x7f0f0007;
        public static int sound5 = 0x7f0f0008;
        public static int sound6 = 0x7f0f0009;
        public static int sound7 = 0x7f0f000a;
        public static int sound8 = 0x7f0f000b;
        public static int sound9 = 0x7f0f000c;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int limit_tips = 0x7f100033;
        public static int min_more_than_current = 0x7f100055;
        public static int min_more_than_max = 0x7f100056;
        public static int more_than_max = 0x7f100057;
        public static int please_set_current = 0x7f10009b;
        public static int please_set_max = 0x7f10009c;
        public static int please_set_min = 0x7f10009d;
        public static int push_fail = 0x7f10009e;
        public static int tech_support_tips = 0x7f1000a6;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f11000a;
        public static int AppTheme_AppBarOverlay = 0x7f11000b;
        public static int AppTheme_NoActionBar = 0x7f11000c;
        public static int AppTheme_PopupOverlay = 0x7f11000d;
        public static int BoldTextStyle = 0x7f11011e;
        public static int ButtonBlue = 0x7f11011f;
        public static int ButtonDefault = 0x7f110120;
        public static int ButtonWhite = 0x7f110121;
        public static int EditTextDefault = 0x7f110128;
        public static int TextViewDefault = 0x7f11024c;
        public static int dialogBottomAnim = 0x7f110497;
        public static int dialogWindowAnim = 0x7f110498;
        public static int noFrameDialog = 0x7f110499;
        public static int noFrameDialogMask = 0x7f11049a;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int file_paths = 0x7f130002;
        public static int provider_paths = 0x7f130003;

        private xml() {
        }
    }
}
