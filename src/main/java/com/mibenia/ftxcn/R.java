package com.mibenia.ftxcn;

public final class R {
    public static final class attr {
        public static final int adjustViewBounds = 0x7f010000;
        public static final int emptyDrawable = 0x7f010001;
        public static final int fillDirection = 0x7f010002;
    }
    public static final class drawable {
        public static final int empty_newsthumb = 0x7f02003e;
        public static final int ic_launcher = 0x7f02005a;
        public static final int loader = 0x7f02007a;
        public static final int loader_0 = 0x7f02007b;
        public static final int loader_1 = 0x7f02007c;
        public static final int loader_2 = 0x7f02007d;
        public static final int loader_3 = 0x7f02007e;
        public static final int loader_4 = 0x7f02007f;
        public static final int loader_5 = 0x7f020080;
        public static final int loader_6 = 0x7f020081;
        public static final int loader_7 = 0x7f020082;
        public static final int test = 0x7f020122;
        public static final int test_gif = 0x7f020123;
    }
    public static final class id {
        public static final int horizontal = 0x7f0a0010;
        public static final int imageViewEx1 = 0x7f0a00d2;
        public static final int imageViewEx2 = 0x7f0a00d3;
        public static final int imageViewNext1 = 0x7f0a00d4;
        public static final int imageViewNext2 = 0x7f0a00d5;
        public static final int menu_settings = 0x7f0a0279;
        public static final int none = 0x7f0a0011;
        public static final int vertical = 0x7f0a0012;
    }
    public static final class layout {
        public static final int activity_main = 0x7f03001c;
    }
    public static final class menu {
        public static final int activity_main = 0x7f0d0000;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int hello_world = 0x7f060001;
        public static final int menu_settings = 0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
    public static final class styleable {
        public static final int ImageViewEx_adjustViewBounds = 0;
        public static final int ImageViewEx_emptyDrawable = 1;
        public static final int ImageViewEx_fillDirection = 2;
        public static final int[] ImageViewEx = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
    }
}
