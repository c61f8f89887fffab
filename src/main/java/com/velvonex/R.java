package com.velvonex;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int applog_tag_ignore = 2130771968;
        public static final int applog_tag_view_exposure_observe_flag = 2130771969;
        public static final int applog_tag_view_id = 2130771970;
        public static final int applog_tag_view_name = 2130771971;
        public static final int text_tip = 2130772006;
    }

    public static final class layout {
        private layout() {
        }

        public static final int applog_activity_simulate = 2130837504;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2130903040;
    }

    public static final class style {
        private style() {
        }

        public static final int TranslucentTheme = 2130968576;
    }
}
