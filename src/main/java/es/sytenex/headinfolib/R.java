package es.sytenex.headinfolib;

public final class R {

    public static final class color {
        public static final int colorAccent = 2131689525;
        public static final int colorPrimary = 2131689526;
        public static final int colorPrimaryDark = 2131689527;
    }

    public static final class string {
        public static final int app_name = 2131296331;
        public static final int app_version = 2131296332;
    }
}
