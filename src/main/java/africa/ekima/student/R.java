package africa.ekima.student;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131755038;

        private string() {}
    }

    public static final class drawable {
        public static int ic_ekima_logo = 2131230896;

        public static int ic_launcher_foreground = 2131230897;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class color {
        public static int ekima_background = 2131099695;

        public static int ekima_primary = 2131099696;

        public static int ic_launcher_background = 2131099710;

        private color() {}
    }

    public static final class style {
        public static int Theme_App_Starting = 2131820836;

        public static int Theme_EkimaStudent = 2131820859;

        private style() {}
    }
}
