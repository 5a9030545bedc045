package com.syviza.libeasinote;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820557;
        public static final int AppTheme = 2131820560;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755080;
        public static final int error_application_crash = 2131755216;
        public static final int image_copy = 2131755268;
        public static final int image_crop = 2131755269;
        public static final int image_crop_cancel = 2131755270;
        public static final int image_crop_ok = 2131755271;
        public static final int image_delete = 2131755272;
        public static final int unknown_app_name = 2131755753;

        private string() {
        }
    }

    public static final class layout {
        public static final int image_crop_menu_layout = 2131427450;
        public static final int image_edit_menu_layout = 2131427451;

        private layout() {
        }
    }

    public static final class id {
        public static final int lib_crop_menu_root = 2131231191;
        public static final int lib_edit_menu_root = 2131231192;
        public static final int lib_image_crop_cancel = 2131231193;
        public static final int lib_image_crop_ok = 2131231194;
        public static final int lib_image_menu_copy = 2131231195;
        public static final int lib_image_menu_crop = 2131231196;
        public static final int lib_image_menu_delete = 2131231197;
        public static final int lib_edit_menu_color_0 = 2131231797;
        public static final int lib_edit_menu_clear_fill = 2131231798;
        public static final int lib_edit_menu_pen_width_1 = 2131231799;
        public static final int lib_edit_menu_pen_width_2 = 2131231800;
        public static final int lib_edit_menu_pen_width_4 = 2131231801;

        private id() {
        }
    }

    public static final class drawable {
        public static final int image_crop_1_1 = 2131165667;
        public static final int image_crop_1_2 = 2131165668;
        public static final int image_crop_1_3 = 2131165669;
        public static final int image_crop_2_1 = 2131165670;
        public static final int image_crop_2_2 = 2131165671;
        public static final int image_crop_3_1 = 2131165672;
        public static final int image_crop_3_2 = 2131165673;
        public static final int image_crop_3_3 = 2131165674;
        public static final int image_menu_bg = 2131165675;
        public static final int image_menu_color = 2131165676;
        public static final int image_scale_1_1 = 2131165677;
        public static final int image_scale_1_2 = 2131165678;
        public static final int image_scale_1_3 = 2131165679;
        public static final int image_scale_2_1 = 2131165680;
        public static final int image_scale_2_2 = 2131165681;
        public static final int image_scale_3_1 = 2131165682;
        public static final int image_scale_3_2 = 2131165683;
        public static final int image_scale_3_3 = 2131165684;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int edit_indicator_size = 2131099892;
        public static final int edit_menu_height = 2131099893;
        public static final int edit_menu_margin = 2131099894;
        public static final int edit_menu_width = 2131099895;
        public static final int edit_min_side = 2131099896;
        public static final int edit_touch_tolerance = 2131099897;

        private dimen() {
        }
    }
}
