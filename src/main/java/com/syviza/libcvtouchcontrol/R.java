package com.syviza.libcvtouchcontrol;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755080;
        public static final int error_application_crash = 2131755216;
        public static final int file_browse_storage_exsdcard = 2131755222;
        public static final int local_device = 2131755313;
        public static final int storage_sdcard = 2131755507;
        public static final int toast_ethernet_ipmask_empty = 2131755691;
        public static final int unknown_app_name = 2131755753;
        public static final int usb_storage = 2131755766;

        private string() {
        }
    }

    public static final class drawable {
        public static final int file_browse_extsdcard_icon_default = 2131165411;
        public static final int file_browse_extsdcard_icon_selected = 2131165412;
        public static final int file_browse_extsdcard_status = 2131165413;
        public static final int file_browse_sdcard_icon_default = 2131165414;
        public static final int file_browse_sdcard_icon_selected = 2131165415;
        public static final int file_browse_sdcard_status = 2131165416;
        public static final int file_browse_usb_icon_default = 2131165417;
        public static final int file_browse_usb_icon_selected = 2131165418;
        public static final int file_browse_usb_status = 2131165419;
        public static final int file_retriever_sdcard_icon_default = 2131165420;
        public static final int file_retriever_sdcard_icon_selected = 2131165421;
        public static final int file_retriever_sdcard_status = 2131165422;
        public static final int file_retriever_usb_icon_default = 2131165423;
        public static final int file_retriever_usb_icon_selected = 2131165424;
        public static final int file_retriever_usb_status = 2131165425;

        private drawable() {
        }
    }
}
