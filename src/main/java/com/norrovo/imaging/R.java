package com.norrovo.imaging;

public final class R {
    public static final class attr {
    }
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
    public static final class color {
        public static final int dividerdark=0x7f050008;
        public static final int dividerlight=0x7f050007;
        public static final int indexbkg=0x7f050003;
        public static final int listbkg=0x7f050000;
        public static final int listtext=0x7f050001;
        public static final int popupbkg=0x7f050004;
        public static final int popuptext=0x7f050005;
        public static final int textshadow=0x7f050006;
        public static final int toolbkg=0x7f050002;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int branding=0x7f020001;
        public static final int first_dic=0x7f020002;
        public static final int first_dic_button=0x7f020003;
        public static final int first_dic_disabled=0x7f020004;
        public static final int first_dic_enabled=0x7f020005;
        public static final int first_dic_pressed=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int loading=0x7f020008;
        public static final int popup=0x7f020009;
        public static final int reset=0x7f02000a;
        public static final int search=0x7f02000b;
        public static final int second_dic=0x7f02000c;
        public static final int second_dic_button=0x7f02000d;
        public static final int second_dic_disabled=0x7f02000e;
        public static final int second_dic_enabled=0x7f02000f;
        public static final int second_dic_pressed=0x7f020010;
        public static final int share=0x7f020011;
        public static final int share_disabled=0x7f020012;
        public static final int share_enabled=0x7f020013;
        public static final int splashscreen=0x7f020014;
    }
    public static final class id {
        public static final int ac_activatebutton=0x7f090003;
        public static final int ac_buybutton=0x7f090002;
        public static final int ac_entercodelabel=0x7f090000;
        public static final int ac_serialcodetext=0x7f090001;
        public static final int ev_back_button=0x7f090007;
        public static final int ev_entryview_layout=0x7f090005;
        public static final int ev_menu_button=0x7f09000a;
        public static final int ev_share_button=0x7f090009;
        public static final int ev_title=0x7f090008;
        public static final int ev_title_layout=0x7f090006;
        public static final int ev_webview=0x7f09000b;
        public static final int helpoption=0x7f090039;
        public static final int icon_key=0x7f09000d;
        public static final int infooption=0x7f09003a;
        public static final int mb_biglist_layout=0x7f090023;
        public static final int mb_bigview_layout=0x7f09002e;
        public static final int mb_branding=0x7f090020;
        public static final int mb_endsearch_button=0x7f090027;
        public static final int mb_entryheader_layout=0x7f09002f;
        public static final int mb_entrytool_Layout=0x7f090030;
        public static final int mb_firstdic_button=0x7f09002c;
        public static final int mb_list_index=0x7f09002a;
        public static final int mb_list_keys=0x7f090029;
        public static final int mb_list_layout=0x7f090028;
        public static final int mb_main_layout=0x7f09001e;
        public static final int mb_menu_button=0x7f090022;
        public static final int mb_search_button=0x7f090026;
        public static final int mb_search_layout=0x7f090024;
        public static final int mb_search_text=0x7f090025;
        public static final int mb_seconddic_button=0x7f09002d;
        public static final int mb_share_button=0x7f090031;
        public static final int mb_title=0x7f090021;
        public static final int mb_title_layout=0x7f09001f;
        public static final int mb_toolbarLayout=0x7f09002b;
        public static final int mb_webview=0x7f090032;
        public static final int mc_radioGroup=0x7f090004;
        public static final int md_firstbutton=0x7f090035;
        public static final int md_msgtext=0x7f090033;
        public static final int md_secondbutton=0x7f090034;
        public static final int mn_indexkey=0x7f09000c;
        public static final int ms_branding=0x7f090011;
        public static final int ms_endsearch_button=0x7f090017;
        public static final int ms_firstdic_button=0x7f09001c;
        public static final int ms_list_index=0x7f09001a;
        public static final int ms_list_keys=0x7f090019;
        public static final int ms_list_layout=0x7f090018;
        public static final int ms_main_layout=0x7f09000f;
        public static final int ms_menu_button=0x7f090012;
        public static final int ms_search_button=0x7f090016;
        public static final int ms_search_layout=0x7f090014;
        public static final int ms_search_text=0x7f090015;
        public static final int ms_seconddic_button=0x7f09001d;
        public static final int ms_title=0x7f090013;
        public static final int ms_title_layout=0x7f090010;
        public static final int ms_toolbarLayout=0x7f09001b;
        public static final int optionsoption=0x7f09003b;
        public static final int searchoption=0x7f090038;
        public static final int splash_layout=0x7f090036;
        public static final int ss_splashview=0x7f090037;
        public static final int text_key=0x7f09000e;
    }
    public static final class layout {
        public static final int activation=0x7f030000;
        public static final int choice_dialog_activity=0x7f030001;
        public static final int entryview=0x7f030002;
        public static final int index_list_item=0x7f030003;
        public static final int list_item_first_dic=0x7f030004;
        public static final int list_item_first_dic_big=0x7f030005;
        public static final int list_item_no_dic=0x7f030006;
        public static final int list_item_no_dic_big=0x7f030007;
        public static final int list_item_second_dic=0x7f030008;
        public static final int list_item_second_dic_big=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int main_big=0x7f03000b;
        public static final int message_dialog_activity=0x7f03000c;
        public static final int splash=0x7f03000d;
    }
    public static final class menu {
        public static final int entrymenu=0x7f080000;
        public static final int mainmenu=0x7f080001;
    }
    public static final class string {
        public static final int accessleft=0x7f06000d;
        public static final int activated=0x7f060015;
        public static final int activatenow=0x7f06000b;
        public static final int activationerror=0x7f060014;
        public static final int activationsuccess=0x7f060013;
        public static final int and=0x7f060021;
        public static final int app_icon_name=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int buynow=0x7f060016;
        public static final int close=0x7f060006;
        public static final int daysleft=0x7f06000a;
        public static final int demomsg=0x7f060009;
        public static final int desc_back=0x7f060028;
        public static final int desc_endsearch=0x7f060023;
        public static final int desc_firstdic=0x7f060025;
        public static final int desc_menu=0x7f060024;
        public static final int desc_search=0x7f060022;
        public static final int desc_seconddic=0x7f060026;
        public static final int desc_share=0x7f060027;
        public static final int entercode=0x7f060010;
        public static final int expired=0x7f06000c;
        public static final int goback=0x7f060004;
        public static final int help=0x7f060003;
        public static final int info=0x7f060002;
        public static final int invalidcode=0x7f060011;
        public static final int language=0x7f060008;
        public static final int mailnotsent=0x7f06001c;
        public static final int mailsendingcanceled=0x7f060018;
        public static final int mailsendingfailed=0x7f06001b;
        public static final int mailsendingsaved=0x7f060019;
        public static final int mailsendingsuccessful=0x7f06001a;
        public static final int needInfo=0x7f060017;
        public static final int noconnection=0x7f060012;
        public static final int okbutton=0x7f060007;
        public static final int or=0x7f060020;
        public static final int phrase=0x7f06001f;
        public static final int search=0x7f060005;
        public static final int search_hint=0x7f06000e;
        public static final int searchoptions=0x7f06001e;
        public static final int sendtitle=0x7f06001d;
        public static final int settings_description=0x7f06000f;
    }
    public static final class style {
        public static final int indexlisttextstyle=0x7f070002;
        public static final int keylisttextstyle=0x7f070001;
        public static final int phonechoicestyle=0x7f070005;
        public static final int popupmenustyle=0x7f070007;
        public static final int tabletchoicestyle=0x7f070006;
        public static final int titlephonestyle=0x7f070003;
        public static final int titletabletstyle=0x7f070004;
        public static final int unilexTheme=0x7f070000;
    }
}
