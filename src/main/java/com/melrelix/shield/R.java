package com.melrelix.shield;

public final class R {

    public static final class anim {
        public static final int plix_anim_image_closed = 2130968589;
        public static final int plix_anim_image_en_opened = 2130968590;
        public static final int plix_anim_image_opened = 2130968591;
        public static final int plix_popup_enter = 2130968592;
        public static final int plix_popup_exit = 2130968593;
    }

    public static final class array {
        public static final int plix_buttons_download = 2131230733;
        public static final int plix_buttons_downloaded_other = 2131230729;
        public static final int plix_buttons_downloaded_soft = 2131230728;
        public static final int plix_buttons_installed = 2131230730;
        public static final int plix_buttons_undownload = 2131230732;
        public static final int plix_buttons_update = 2131230731;
    }

    public static final class attr {
        public static final int plix_alertdlg_bottom_bg = 2130771991;
        public static final int plix_allowSingleTap = 2130772007;
        public static final int plix_animateOnClick = 2130772008;
        public static final int plix_backup_login_info = 2130771988;
        public static final int plix_bigrattingbarstyle = 2130771994;
        public static final int plix_bottomOffset = 2130772005;
        public static final int plix_buttonbackground = 2130771969;
        public static final int plix_content = 2130772003;
        public static final int plix_dialog_top_bg = 2130771980;
        public static final int plix_downloadingprogressbag = 2130771984;
        public static final int plix_expandandclosecolor = 2130772001;
        public static final int plix_expandlistparenticon = 2130771993;
        public static final int plix_gallery_bg = 2130771979;
        public static final int plix_gallery_item_bg = 2130771975;
        public static final int plix_gallery_item_pressed = 2130771974;
        public static final int plix_handle = 2130772002;
        public static final int plix_item_info_bottom_bg = 2130771985;
        public static final int plix_list_cachecolorhint = 2130771983;
        public static final int plix_list_division_bg = 2130771989;
        public static final int plix_listviewdevider = 2130771971;
        public static final int plix_listviewiconbag = 2130771982;
        public static final int plix_listviewparent_bg = 2130771992;
        public static final int plix_loadingbarbg = 2130771972;
        public static final int plix_mailboxbackground = 2130771990;
        public static final int plix_main_bg = 2130771977;
        public static final int plix_managercenter_item_bg = 2130771976;
        public static final int plix_mylistSelector = 2130771970;
        public static final int plix_orientation = 2130772004;
        public static final int plix_progress_bg = 2130771981;
        public static final int plix_search_bg = 2130771973;
        public static final int plix_share_headleft_bg = 2130771999;
        public static final int plix_share_headright_bg = 2130772000;
        public static final int plix_share_listbottom_bg = 2130771998;
        public static final int plix_share_listcenter_bg = 2130771997;
        public static final int plix_share_listhead_bg = 2130771996;
        public static final int plix_smallrattingbarstyle = 2130771995;
        public static final int plix_title_name_text_bg = 2130771987;
        public static final int plix_title_text_color = 2130771978;
        public static final int plix_titlebackground = 2130771968;
        public static final int plix_topOffset = 2130772006;
        public static final int plix_update_time_text_bg = 2130771986;
    }

    public static final class color {
        public static final int plix_black = 2131296267;
        public static final int plix_gray = 2131296268;
        public static final int plix_green = 2131296269;
        public static final int plix_list_item_bg1 = 2131296270;
        public static final int plix_list_item_bg2 = 2131296271;
        public static final int plix_main_bg = 2131296273;
        public static final int plix_transparent = 2131296265;
        public static final int plix_white = 2131296266;
        public static final int plix_zise = 2131296272;
    }

    public static final class dimen {
        public static final int plix_dip0 = 2131361792;
        public static final int plix_dip1 = 2131361793;
        public static final int plix_dip10 = 2131361798;
        public static final int plix_dip100 = 2131361823;
        public static final int plix_dip12 = 2131361799;
        public static final int plix_dip120 = 2131361824;
        public static final int plix_dip140 = 2131361825;
        public static final int plix_dip15 = 2131361800;
        public static final int plix_dip150 = 2131361826;
        public static final int plix_dip180 = 2131361827;
        public static final int plix_dip2 = 2131361794;
        public static final int plix_dip20 = 2131361801;
        public static final int plix_dip21 = 2131361802;
        public static final int plix_dip210 = 2131361828;
        public static final int plix_dip22 = 2131361803;
        public static final int plix_dip220 = 2131361829;
        public static final int plix_dip23 = 2131361804;
        public static final int plix_dip235 = 2131361830;
        public static final int plix_dip24 = 2131361805;
        public static final int plix_dip240 = 2131361834;
        public static final int plix_dip25 = 2131361806;
        public static final int plix_dip30 = 2131361807;
        public static final int plix_dip320 = 2131361832;
        public static final int plix_dip33 = 2131361808;
        public static final int plix_dip330 = 2131361831;
        public static final int plix_dip36 = 2131361809;
        public static final int plix_dip38 = 2131361810;
        public static final int plix_dip4 = 2131361795;
        public static final int plix_dip40 = 2131361811;
        public static final int plix_dip42 = 2131361812;
        public static final int plix_dip44 = 2131361813;
        public static final int plix_dip45 = 2131361814;
        public static final int plix_dip48 = 2131361815;
        public static final int plix_dip480 = 2131361833;
        public static final int plix_dip49 = 2131361816;
        public static final int plix_dip5 = 2131361796;
        public static final int plix_dip50 = 2131361817;
        public static final int plix_dip52 = 2131361818;
        public static final int plix_dip59 = 2131361819;
        public static final int plix_dip64 = 2131361820;
        public static final int plix_dip8 = 2131361797;
        public static final int plix_dip80 = 2131361821;
        public static final int plix_dip85 = 2131361822;
        public static final int plix_px10 = 2131361840;
        public static final int plix_px16 = 2131361841;
        public static final int plix_px20 = 2131361842;
        public static final int plix_search_btn_icon_height = 2131361849;
        public static final int plix_search_criteria_margin_left = 2131361847;
        public static final int plix_search_criteria_margin_left2 = 2131361848;
        public static final int plix_soft_introduction_padding_bottom = 2131361844;
        public static final int plix_soft_introduction_padding_left = 2131361845;
        public static final int plix_soft_introduction_padding_right = 2131361846;
        public static final int plix_soft_introduction_padding_top = 2131361843;
        public static final int plix_soft_list_layout_right_padding_top = 2131361850;
        public static final int plix_sp10 = 2131361836;
        public static final int plix_sp12 = 2131361837;
        public static final int plix_sp14 = 2131361838;
        public static final int plix_sp16 = 2131361835;
        public static final int plix_sp18 = 2131361839;
    }

    public static final class drawable {
        public static final int plix_alertdlg_bottom_bg = 2130837770;
        public static final int plix_bottom_logo = 2130837771;
        public static final int plix_bottom_logo1 = 2130837772;
        public static final int plix_bottom_logo2 = 2130837773;
        public static final int plix_bottomlogo = 2130837774;
        public static final int plix_comment_button_bg_blue = 2130837775;
        public static final int plix_comment_button_bg_normal = 2130837776;
        public static final int plix_exchange = 2130837777;
        public static final int plix_exchange2 = 2130837778;
        public static final int plix_exchange_english = 2130837779;
        public static final int plix_exchange_english2 = 2130837780;
        public static final int plix_gallery_item_bg_normal_res = 2130837781;
        public static final int plix_gallery_item_bg_pressed = 2130837782;
        public static final int plix_green_button = 2130837783;
        public static final int plix_green_button_bg_gree = 2130837784;
        public static final int plix_green_button_pressed = 2130837785;
        public static final int plix_icon = 2130837786;
        public static final int plix_icon_bg = 2130837787;
        public static final int plix_list_item_presed = 2130837788;
        public static final int plix_list_item_style = 2130837789;
        public static final int plix_list_selected = 2130837790;
        public static final int plix_listviewline = 2130837791;
        public static final int plix_loading_bar_bg_blue_normal = 2130837792;
        public static final int plix_loading_bar_image = 2130837793;
        public static final int plix_progress_bg = 2130837794;
        public static final int plix_progress_medium = 2130837795;
        public static final int plix_software = 2130837796;
        public static final int plix_title_bar_bg = 2130837797;
    }

    public static final class id {
        public static final int plix_MyRel = 2131558829;
        public static final int plix_button_bar_linear = 2131558849;
        public static final int plix_cancel = 2131558850;
        public static final int plix_connect = 2131558831;
        public static final int plix_content = 2131558834;
        public static final int plix_dwbottom = 2131558852;
        public static final int plix_handle = 2131558833;
        public static final int plix_image = 2131558835;
        public static final int plix_item_image = 2131558837;
        public static final int plix_item_list = 2131558848;
        public static final int plix_item_message = 2131558840;
        public static final int plix_item_name = 2131558838;
        public static final int plix_item_size = 2131558839;
        public static final int plix_linear1 = 2131558847;
        public static final int plix_list_item_downLoad = 2131558841;
        public static final int plix_list_item_download_bar = 2131558845;
        public static final int plix_list_item_download_bar_text = 2131558846;
        public static final int plix_list_item_install = 2131558843;
        public static final int plix_list_item_start = 2131558844;
        public static final int plix_list_item_update = 2131558842;
        public static final int plix_more = 2131558851;
        public static final int plix_rl = 2131558836;
        public static final int plix_slidingdrawer = 2131558832;
        public static final int plix_tv = 2131558830;
    }

    public static final class layout {
        public static final int plix_main = 2130903142;
        public static final int plix_mytest = 2130903143;
        public static final int plix_pop_item_info = 2130903144;
        public static final int plix_pop_item_list = 2130903145;
        public static final int plix_resource_item_list = 2130903146;
        public static final int plix_test = 2130903147;
    }

    public static final class menu {
    }

    public static final class raw {
    }

    public static final class string {
        public static final int plix_DELETE_FILE_OK = 2131428309;
        public static final int plix_aboutrecommend = 2131428307;
        public static final int plix_app_name = 2131428291;
        public static final int plix_check_state = 2131428298;
        public static final int plix_commit = 2131428303;
        public static final int plix_detail = 2131428306;
        public static final int plix_dl_rename = 2131428310;
        public static final int plix_download_user = 2131428302;
        public static final int plix_hello = 2131428290;
        public static final int plix_item_size = 2131428297;
        public static final int plix_item_state_pause = 2131428314;
        public static final int plix_label_cancel = 2131428312;
        public static final int plix_label_ok = 2131428313;
        public static final int plix_list_item_Away = 2131428316;
        public static final int plix_list_item_Upgrade = 2131428317;
        public static final int plix_list_item_download = 2131428315;
        public static final int plix_list_item_downloading = 2131428319;
        public static final int plix_list_item_file_isdeleted = 2131428327;
        public static final int plix_list_item_file_isdestroyed = 2131428326;
        public static final int plix_list_item_launch = 2131428318;
        public static final int plix_list_item_more = 2131428320;
        public static final int plix_list_item_no_net = 2131428325;
        public static final int plix_list_item_no_sd = 2131428324;
        public static final int plix_list_item_soft = 2131428321;
        public static final int plix_list_item_soft_pause = 2131428323;
        public static final int plix_list_item_soft_safe = 2131428322;
        public static final int plix_loading = 2131428296;
        public static final int plix_report = 2131428301;
        public static final int plix_retry_text = 2131428305;
        public static final int plix_safe = 2131428299;
        public static final int plix_share = 2131428300;
        public static final int plix_soft_introduction_fold = 2131428199;
        public static final int plix_soft_introduction_open = 2131428304;
        public static final int plix_str_install = 2131428308;
        public static final int plix_str_open = 2131428311;
        public static final int plix_update_time_day = 2131428294;
        public static final int plix_update_time_hour = 2131428293;
        public static final int plix_update_time_just = 2131428295;
        public static final int plix_update_time_minute = 2131428292;
    }

    public static final class style {
        public static final int plix_PopupAnimation = 2131165205;
        public static final int plix_Transparent = 2131165206;
        public static final int plix_loading_bar = 2131165207;
        public static final int plix_mytheme = 2131165204;
    }

    public static final class styleable {
        public static final int plix_DIY_SlidingDrawer_plix_allowSingleTap = 5;
        public static final int plix_DIY_SlidingDrawer_plix_animateOnClick = 6;
        public static final int plix_DIY_SlidingDrawer_plix_bottomOffset = 3;
        public static final int plix_DIY_SlidingDrawer_plix_content = 1;
        public static final int plix_DIY_SlidingDrawer_plix_handle = 0;
        public static final int plix_DIY_SlidingDrawer_plix_orientation = 2;
        public static final int plix_DIY_SlidingDrawer_plix_topOffset = 4;
        public static final int[] androidAttrs = {16842901, 16842904, 16843029, 16843087};
        public static final int[] plix_DIY_SlidingDrawer = {R.attr.plix_handle, R.attr.plix_content, R.attr.plix_orientation, R.attr.plix_bottomOffset, R.attr.plix_topOffset, R.attr.plix_allowSingleTap, R.attr.plix_animateOnClick};
    }

    public static final class xml {
    }
}
