package com.lordefen.bracelet_machine_sdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black50 = 0x7f050025;
        public static int black80 = 0x7f050026;
        public static int passblack = 0x7f05028f;
        public static int transparent = 0x7f0502ae;
        public static int white = 0x7f0502af;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 0x7f060092;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_black_a80_radius4 = 0x7f07007a;
        public static int close = 0x7f070099;
        public static int dialog_theme = 0x7f0700a1;
        public static int float_loger_circle = 0x7f0700a2;
        public static int little_monk = 0x7f0700b9;
        public static int refresh = 0x7f07010f;
        public static int shape_end = 0x7f070110;
        public static int shape_start = 0x7f070111;
        public static int tranbg = 0x7f070116;

        private drawable() {
        }
    }

    public static final class id {
        public static int close = 0x7f08008f;
        public static int date_list = 0x7f0800a2;
        public static int log_content = 0x7f080129;
        public static int refresh = 0x7f0801a8;
        public static int relative_root = 0x7f0801a9;
        public static int scroll_view = 0x7f0801bd;
        public static int spin_kit = 0x7f0801ed;
        public static int tvText = 0x7f080246;
        public static int upload = 0x7f080252;

        private id() {
        }
    }

    public static final class layout {
        public static int content_look_log = 0x7f0b001f;
        public static int float_littlemonk_layout = 0x7f0b0032;
        public static int loading_layout = 0x7f0b003e;
        public static int simple_list_item = 0x7f0b0089;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int cmd_send_fail = 0x7f100028;
        public static int error_brand = 0x7f10002a;
        public static int error_robot = 0x7f10002c;
        public static int title_activity_look_log = 0x7f1000a7;

        private string() {
        }
    }

    public static final class style {
        public static int DialogTheme = 0x7f110126;
        public static int DialogTransparent = 0x7f110127;
        public static int LoadingDialog = 0x7f110129;

        private style() {
        }
    }
}
