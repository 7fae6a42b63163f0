package com.elvaria.zhendong;

public final class R {
    private R() {}
    public static final class color {
        public static int alarm_bg = 2131034139;
        public static int icon_bg = 2131034208;
        public static int stop_red = 2131034879;
        public static int teal_100 = 2131034886;
        public static int teal_600 = 2131034887;
        public static int teal_900 = 2131034888;
        private color() {}
    }
    public static final class drawable {
        public static int bg_badge = 2131165305;
        public static int ic_timer = 2131165337;
        private drawable() {}
    }
    public static final class layout {
        public static int activity_main = 2131427357;
        public static int activity_alarm = 2131427356;
        private layout() {}
    }
    public static final class id {
        public static int root = 2131231058;
        public static int title = 2131231153;
        public static int scroller = 2131231071;
        public static int content = 2131230831;
        public static int clock = 2131230825;
        public static int statusText = 2131231115;
        public static int progress = 2131231044;
        public static int quickGroup = 2131231047;
        public static int inputMin = 2131230919;
        public static int inputSec = 2131230920;
        public static int patternGroup = 2131231037;
        public static int repeatSwitch = 2131231051;
        public static int warnText = 2131231183;
        public static int startBtn = 2131231109;
        public static int stopBtn = 2131231117;
        public static int testBtn = 2131231135;
        public static int bigIcon = 2131230805;
        public static int snoozeBtn = 2131231096;
        private id() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
        private mipmap() {}
    }
    public static final class string {
        public static int alarm_silent_note = 2131689499;
        public static int app_name = 2131689501;
        public static int app_subtitle = 2131689502;
        public static int app_title = 2131689503;
        public static int cancel = 2131689518;
        public static int channel_done = 2131689519;
        public static int channel_done_desc = 2131689520;
        public static int channel_ongoing = 2131689521;
        public static int channel_ongoing_desc = 2131689522;
        public static int colon = 2131689527;
        public static int done_text = 2131689528;
        public static int done_title = 2131689529;
        public static int err_no_vibrator = 2131689530;
        public static int err_too_short = 2131689531;
        public static int exact_alarm_msg = 2131689534;
        public static int exact_alarm_title = 2131689535;
        public static int go_settings = 2131689539;
        public static int hint_minutes = 2131689541;
        public static int hint_seconds = 2131689542;
        public static int intro_body = 2131689544;
        public static int intro_ok = 2131689545;
        public static int intro_title = 2131689546;
        public static int later = 2131689548;
        public static int n_min = 2131689649;
        public static int ongoing_text = 2131689650;
        public static int ongoing_title = 2131689651;
        public static int pattern_label = 2131689657;
        public static int quick_label = 2131689658;
        public static int repeat_label = 2131689659;
        public static int snooze_5min = 2131689666;
        public static int start = 2131689667;
        public static int status_buzzing = 2131689669;
        public static int status_idle = 2131689670;
        public static int status_running = 2131689671;
        public static int stop_buzz = 2131689672;
        public static int stop_buzz_big = 2131689673;
        public static int test_buzz = 2131689674;
        public static int tip_footer = 2131689675;
        private string() {}
    }
    public static final class style {
        public static int Theme_Zhendong = 2131755636;
        private style() {}
    }
}
