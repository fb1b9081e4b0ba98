package com.huawei.android.hms.base;

public final class R {
    private R() {}

    public static final class string {

        public static final int app_name = 2131820639;

        public static final int hms_abort = 2131820740;

        public static final int hms_abort_message = 2131820741;

        public static final int hms_base_google = 2131820742;

        public static final int hms_base_vmall = 2131820743;

        public static final int hms_bindfaildlg_message = 2131820744;

        public static final int hms_bindfaildlg_title = 2131820745;

        public static final int hms_cancel = 2131820746;

        public static final int hms_check_failure = 2131820747;

        public static final int hms_check_no_update = 2131820748;

        public static final int hms_checking = 2131820749;

        public static final int hms_confirm = 2131820750;

        public static final int hms_download_failure = 2131820751;

        public static final int hms_download_no_space = 2131820752;

        public static final int hms_download_retry = 2131820753;

        public static final int hms_downloading = 2131820754;

        public static final int hms_downloading_loading = 2131820755;

        public static final int hms_downloading_new = 2131820756;

        public static final int hms_gamebox_name = 2131820757;

        public static final int hms_install = 2131820758;

        public static final int hms_install_message = 2131820759;

        public static final int hms_retry = 2131820763;

        public static final int hms_update = 2131820764;

        public static final int hms_update_continue = 2131820765;

        public static final int hms_update_message = 2131820766;

        public static final int hms_update_message_new = 2131820767;

        public static final int hms_update_nettype = 2131820768;

        public static final int hms_update_title = 2131820769;

        public static final int upsdk_app_dl_installing = 2131821023;

        public static final int upsdk_app_download_info_new = 2131821024;

        public static final int upsdk_app_size = 2131821025;

        public static final int upsdk_app_version = 2131821026;

        public static final int upsdk_cancel = 2131821027;

        public static final int upsdk_checking_update_prompt = 2131821028;

        public static final int upsdk_choice_update = 2131821029;

        public static final int upsdk_connect_server_fail_prompt_toast = 2131821030;

        public static final int upsdk_detail = 2131821031;

        public static final int upsdk_getting_message_fail_prompt_toast = 2131821032;

        public static final int upsdk_install = 2131821033;

        public static final int upsdk_no_available_network_prompt_toast = 2131821034;

        public static final int upsdk_ota_app_name = 2131821035;

        public static final int upsdk_ota_cancel = 2131821036;

        public static final int upsdk_ota_force_cancel_new = 2131821037;

        public static final int upsdk_ota_notify_updatebtn = 2131821038;

        public static final int upsdk_ota_title = 2131821039;

        public static final int upsdk_storage_utils = 2131821040;

        public static final int upsdk_store_url = 2131821041;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821042;

        public static final int upsdk_third_app_dl_install_failed = 2131821043;

        public static final int upsdk_third_app_dl_sure_cancel_download = 2131821044;

        public static final int upsdk_update_check_no_new_version = 2131821045;

        public static final int upsdk_updating = 2131821046;

        private string() {}
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131886770;
        private style() {}
    }

    public static final class layout {

        public static final int activity_endisable_service = 2131492900;

        public static final int hms_download_progress = 2131492995;

        public static final int upsdk_app_dl_progress_dialog = 2131493173;

        public static final int upsdk_ota_update_view = 2131493174;

        private layout() {}
    }

    public static final class id {

        public static final int action = 2131296337;

        public static final int allsize_textview = 2131296380;

        public static final int appsize_textview = 2131296382;

        public static final int cancel_bg = 2131296443;

        public static final int cancel_imageview = 2131296445;

        public static final int content_layout = 2131296665;

        public static final int content_textview = 2131296666;

        public static final int divider = 2131296696;

        public static final int download_info_progress = 2131296706;

        public static final int enable_service_text = 2131296724;

        public static final int hms_message_text = 2131296799;

        public static final int hms_progress_bar = 2131296800;

        public static final int hms_progress_text = 2131296801;

        public static final int name_layout = 2131297021;

        public static final int name_textview = 2131297022;

        public static final int scroll_layout = 2131297601;

        public static final int size_layout = 2131297686;

        public static final int third_app_dl_progress_text = 2131297737;

        public static final int third_app_dl_progressbar = 2131297738;

        public static final int third_app_warn_text = 2131297739;

        public static final int version_layout = 2131297862;

        public static final int version_textview = 2131297863;

        private id() {}
    }

    public static final class drawable {

        public static final int upsdk_btn_emphasis_normal_layer = 2131231089;

        public static final int upsdk_cancel_bg = 2131231090;

        public static final int upsdk_cancel_normal = 2131231091;

        public static final int upsdk_cancel_pressed_bg = 2131231092;

        public static final int upsdk_third_download_bg = 2131231093;

        public static final int upsdk_update_all_button = 2131231094;

        private drawable() {}
    }

    public static final class dimen {

        public static final int upsdk_margin_l = 2131165622;

        public static final int upsdk_margin_m = 2131165623;

        public static final int upsdk_margin_xs = 2131165624;

        public static final int upsdk_master_body_2 = 2131165625;

        public static final int upsdk_master_subtitle = 2131165626;

        private dimen() {}
    }

    public static final class color {

        public static final int emui_color_gray_1 = 2131099802;

        public static final int emui_color_gray_10 = 2131099803;

        public static final int emui_color_gray_7 = 2131099804;

        public static final int upsdk_blue_text_007dff = 2131099934;

        public static final int upsdk_category_button_select_pressed = 2131099935;

        public static final int upsdk_color_gray_1 = 2131099936;

        public static final int upsdk_color_gray_10 = 2131099937;

        public static final int upsdk_color_gray_7 = 2131099938;

        public static final int upsdk_white = 2131099939;

        private color() {}
    }
}
