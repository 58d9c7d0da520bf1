package com.huawei.hms.baselegacyapi;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 2131099822;
        public static final int emui_color_gray_10 = 2131099823;
        public static final int emui_color_gray_7 = 2131099824;

        private color() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131296756;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492935;

        private layout() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131755554;
        public static final int hms_bindfaildlg_message = 2131755555;
        public static final int hms_bindfaildlg_title = 2131755556;
        public static final int hms_confirm = 2131755557;
        public static final int hms_is_spoof = 2131755558;
        public static final int hms_spoof_hints = 2131755560;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131820784;

        private style() {
        }
    }

    private R() {
    }
}
