package com.sohu.focus.focusframework;

public final class R {
    public static final class string {
        public static int app_name=0x7f0b0006;
    }
    public static final class style {
         public static int AppBaseTheme=0x7f0a0005;
         public static int AppTheme=0x7f0a0006;
    }
}
