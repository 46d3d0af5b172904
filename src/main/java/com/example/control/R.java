package com.example.control;

public final class R {
    private R() {}
    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034853;
        private color() {}
    }
    public static final class dimen {
        public static int fab_margin = 2131099792;
        private dimen() {}
    }
    public static final class drawable {
        public static int circle = 2131165313;
        public static int ic_launcher_background = 2131165323;
        private drawable() {}
    }
    public static final class id {
        public static int FirstFragment = 2131230725;
        public static int ID = 2131230726;
        public static int OPEN = 2131230729;
        public static int RESET = 2131230730;
        public static int RST = 2131230731;
        public static int START = 2131230736;
        public static int STOP = 2131230737;
        public static int SW = 2131230738;
        public static int SecondFragment = 2131230740;
        public static int UPDATE = 2131230743;
        public static int action_FirstFragment_to_SecondFragment = 2131230781;
        public static int action_SecondFragment_to_FirstFragment = 2131230782;
        public static int action_settings = 2131230799;
        public static int coordinatorLayout = 2131230864;
        public static int nav_graph = 2131231036;
        private id() {}
    }
    public static final class layout {
        public static int activity_main = 2131427356;
        private layout() {}
    }
    public static final class menu {
        public static int menu_main = 2131558400;
        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        private mipmap() {}
    }
    public static final class navigation {
        public static int nav_graph = 2131689472;
        private navigation() {}
    }
    public static final class string {
        public static int action_settings = 2131820571;
        public static int app_name = 2131820573;
        public static int first_fragment_label = 2131820591;
        public static int lorem_ipsum = 2131820595;
        public static int next = 2131820697;
        public static int previous = 2131820703;
        public static int second_fragment_label = 2131820708;
        private string() {}
    }
    public static final class style {
        public static int Base_Theme_Control = 2131886167;
        public static int Theme_Control = 2131886617;
        private style() {}
    }
    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        private xml() {}
    }
}
