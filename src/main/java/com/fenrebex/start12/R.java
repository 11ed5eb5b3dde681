package com.fenrebex.start12;

public final class R {
    private R() {}

    public static final class anim {
        public static final int activity_in_l = 2130771980;
        public static final int activity_in_r = 2130771981;
        public static final int activity_no_change = 2130771982;
        public static final int activity_out_l = 2130771983;
        public static final int activity_out_r = 2130771984;

        private anim() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;

        private dimen() {}
    }

    public static final class drawable {
        public static final int alarm_icon = 2131165306;
        public static final int arrow_icon = 2131165307;
        public static final int back_btn = 2131165310;
        public static final int benefit1 = 2131165311;
        public static final int benefit2 = 2131165312;
        public static final int benefit3 = 2131165313;
        public static final int border_gray = 2131165314;
        public static final int border_green = 2131165315;
        public static final int close_icon = 2131165324;
        public static final int costum_progress_bar = 2131165344;
        public static final int guide_icon = 2131165352;
        public static final int ic_ad_fail = 2131165353;
        public static final int ic_launcher = 2131165364;
        public static final int ic_launcher_s = 2131165365;
        public static final int ic_stat_onesignal_default = 2131165375;
        public static final int info_icon = 2131165377;
        public static final int item = 2131165378;
        public static final int item_bg = 2131165379;
        public static final int item_tab_bg = 2131165380;
        public static final int item_tab_select_l = 2131165381;
        public static final int item_tab_select_r = 2131165382;
        public static final int loading = 2131165383;
        public static final int loading_icon = 2131165384;
        public static final int mail_icon = 2131165396;
        public static final int more_icon = 2131165407;
        public static final int more_white_icon = 2131165408;
        public static final int security_icon = 2131165462;
        public static final int send_bg = 2131165463;
        public static final int setting_icon = 2131165464;
        public static final int sh_icon = 2131165465;
        public static final int tab_01 = 2131165466;
        public static final int tab_01_no = 2131165467;
        public static final int tab_02 = 2131165468;
        public static final int tab_02_no = 2131165469;
        public static final int tab_03 = 2131165470;
        public static final int tab_03_no = 2131165471;
        public static final int top_title_1 = 2131165475;

        private drawable() {}
    }

    public static final class id {
        public static final int ImageView01 = 2131230725;
        public static final int ImageView0113 = 2131230726;
        public static final int ImageView02 = 2131230727;
        public static final int ImageView03 = 2131230728;
        public static final int ImageView04 = 2131230729;
        public static final int ImageView05 = 2131230730;
        public static final int ImageViewMore01 = 2131230731;
        public static final int ImageViewMore02 = 2131230732;
        public static final int ImageViewMore03 = 2131230733;
        public static final int ImageViewMore04 = 2131230734;
        public static final int TextView01 = 2131230744;
        public static final int TextView02 = 2131230745;
        public static final int TextView04 = 2131230746;
        public static final int ad_block_btn = 2131230804;
        public static final int ad_block_in_layout = 2131230805;
        public static final int ad_block_layout = 2131230806;
        public static final int ad_block_layout_block2_btn = 2131230807;
        public static final int ad_block_layout_block_btn = 2131230808;
        public static final int ad_block_layout_close_btn = 2131230809;
        public static final int ad_view_container = 2131230810;
        public static final int ad_view_container2 = 2131230811;
        public static final int app_icon = 2131230824;
        public static final int arrow_icon = 2131230826;
        public static final int audio_btn = 2131230829;
        public static final int back_btn = 2131230835;
        public static final int banner1_layout = 2131230836;
        public static final int banner2_layout = 2131230837;
        public static final int btn_exit = 2131230855;
        public static final int btn_shortcut = 2131230856;
        public static final int close_btn = 2131230878;
        public static final int description = 2131230905;
        public static final int detail_ad_block_btn = 2131230911;
        public static final int detail_root = 2131230912;
        public static final int download_btn = 2131230921;
        public static final int download_img = 2131230922;
        public static final int empty_view = 2131230941;
        public static final int icon = 2131230983;
        public static final int imageView1 = 2131230990;
        public static final int img = 2131230991;
        public static final int item2_url = 2131230999;
        public static final int item_01 = 2131231000;
        public static final int item_02 = 2131231001;
        public static final int item_content = 2131231002;
        public static final int item_img = 2131231003;
        public static final int item_img_01 = 2131231004;
        public static final int item_img_02 = 2131231005;
        public static final int item_text_01 = 2131231006;
        public static final int item_text_02 = 2131231007;
        public static final int item_title = 2131231008;
        public static final int item_url = 2131231010;
        public static final int list_View = 2131231023;
        public static final int list_view = 2131231025;
        public static final int load_more_footer = 2131231026;
        public static final int load_more_lab_view = 2131231027;
        public static final int load_more_progressBar = 2131231028;
        public static final int loading_root = 2131231029;
        public static final int main_root = 2131231031;
        public static final int main_view = 2131231032;
        public static final int monthly_per_price = 2131231067;
        public static final int more_apps_btn = 2131231068;
        public static final int more_apps_root = 2131231069;
        public static final int one_month_price = 2131231119;
        public static final int pause_img = 2131231151;
        public static final int play_img = 2131231155;
        public static final int premium_guide_root = 2131231158;
        public static final int progressBar = 2131231160;
        public static final int scrollView1 = 2131231183;
        public static final int setting_btn = 2131231198;
        public static final int setting_btn_01 = 2131231199;
        public static final int setting_btn_02 = 2131231200;
        public static final int setting_btn_03 = 2131231201;
        public static final int setting_btn_04 = 2131231202;
        public static final int setting_divider_03 = 2131231203;
        public static final int setting_root = 2131231204;
        public static final int setting_title = 2131231205;
        public static final int sh_btn = 2131231206;
        public static final int sh_count = 2131231207;
        public static final int swipe_refresh_layout = 2131231246;
        public static final int tab_01 = 2131231248;
        public static final int tab_02 = 2131231249;
        public static final int tab_03 = 2131231250;
        public static final int text = 2131231264;
        public static final int title = 2131231281;
        public static final int title_text = 2131231284;
        public static final int top_line = 2131231288;
        public static final int twelve_month_price = 2131231301;
        public static final int twelve_month_text = 2131231302;
        public static final int ver_text = 2131231308;

        private id() {}
    }

    public static final class layout {
        public static final int activity_detail = 2131427356;
        public static final int activity_loading = 2131427357;
        public static final int activity_main = 2131427358;
        public static final int activity_more_apps = 2131427359;
        public static final int activity_premium_guide = 2131427360;
        public static final int activity_setting = 2131427361;
        public static final int dialog_item = 2131427381;
        public static final int item = 2131427384;
        public static final int item2 = 2131427385;
        public static final int load_more_footer = 2131427386;
        public static final int m_main_item = 2131427392;
        public static final int more_apps_list_item = 2131427407;
        public static final int p_main_item = 2131427448;
        public static final int recommend_app_item = 2131427449;
        public static final int w_main_item = 2131427454;

        private layout() {}
    }

    public static final class menu {
        public static final int loading = 2131558400;

        private menu() {}
    }

    public static final class string {
        public static final int app_id = 2131755036;
        public static final int app_name = 2131755037;
        public static final int cate1_title = 2131755052;
        public static final int cate2_title = 2131755053;
        public static final int cate3_title = 2131755054;
        public static final int default_web_client_id = 2131755078;
        public static final int detail_interstitial_id = 2131755079;
        public static final int firebase_database_url = 2131755089;
        public static final int gcm_defaultSenderId = 2131755090;
        public static final int google_api_key = 2131755091;
        public static final int google_app_id = 2131755092;
        public static final int google_crash_reporting_api_key = 2131755093;
        public static final int google_storage_bucket = 2131755094;
        public static final int list2_banner_id = 2131755098;
        public static final int list_banner_id = 2131755099;
        public static final int main_interstitial_id = 2131755120;
        public static final int project_id = 2131755229;

        private string() {}
    }

    public static final class xml {
        public static final int network_security_config = 2131951618;

        private xml() {}
    }
}
