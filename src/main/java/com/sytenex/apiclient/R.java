package com.sytenex.apiclient;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class string {
        public static final int api_programa=0x7f090049;
        public static final int api_video=0x7f09004a;
        public static final int app_name=0x7f09004b;
        public static final int img_prog_logo=0x7f0900de;
        public static final int img_prog_poster=0x7f0900df;
        public static final int img_prog_thumb=0x7f0900e0;
        public static final int no_crop=0x7f0900ef;
        public static final int paint_images_url=0x7f0900f5;
        public static final int si_crop=0x7f0900fd;
    }
    public static final class style {
        public static final int AppTheme = 0x7f0c003c;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f0200cc;
    }
}
