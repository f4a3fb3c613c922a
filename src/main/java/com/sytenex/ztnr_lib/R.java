package com.sytenex.ztnr_lib;

public final class R {

    public static final class style {

        public static final int AppBaseTheme = 2131492875;

        public static final int AppTheme = 2131492924;
    }

    public static final class string {

        public static final int app_name = 2131296331;

        public static final int app_version = 2131296332;

        public static final int audioUrlConsumer = 2131296333;

        public static final int defaultEndpoint = 2131296435;

        public static final int fullDateTime = 2131296468;

        public static final int hdConsumer = 2131296472;

        public static final int hdKey = 2131296473;

        public static final int highConsumer = 2131296475;
        public static final int highKey = 2131296476;

        public static final int lowConsumer = 2131296487;

        public static final int lowKey = 2131296488;
        public static final int mediumConsumer = 2131296490;

        public static final int mediumKey = 2131296491;

        public static final int time_zone_format = 2131296525;

        public static final int videoUrlConsumer = 2131296544;

        public static final int time = 2131296523;
        public static final int time_zone_error = 2131296524;
        public static final int url_geo = 2131296530;
    }

    public static final class drawable {

        public static final int ic_ztnr = 2130837915;
    }

    public static final class color {

        public static final int colorAccent = 2131689525;
        public static final int colorPrimary = 2131689526;
        public static final int colorPrimaryDark = 2131689527;
    }

    public static final class array {

        public static final int prefs_termination_policy_names = 2131623953;

        public static final int prefs_termination_policy_values = 2131623954;

        public static final int prefs_volume_names = 2131623955;

        public static final int prefs_volume_values = 2131623956;
    }
}
