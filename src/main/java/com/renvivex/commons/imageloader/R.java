package com.renvivex.commons.imageloader;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755080;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820557;

        public static final int AppTheme = 2131820560;

        private style() {
        }
    }
}
