package com.belnerio.NotificationsOff;

public final class R {
    public static final class array {
        public static final int pref_appTypes_entries=0x7f050000;
        public static final int pref_appTypes_values=0x7f050001;
        public static final int pref_languages=0x7f050002;
        public static final int pref_languages_values=0x7f050003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f060000;
    }
    public static final class drawable {
        public static final int action_about=0x7f020000;
        public static final int action_bulleted_list=0x7f020001;
        public static final int action_settings=0x7f020002;
        public static final int content_discard=0x7f020003;
        public static final int content_new=0x7f020004;
        public static final int content_new_email=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int navigation_accept=0x7f020007;
        public static final int navigation_cancel=0x7f020008;
        public static final int notificationstop=0x7f020009;
        public static final int rating_good=0x7f02000a;
        public static final int save=0x7f02000b;
    }
    public static final class id {
        public static final int applications=0x7f09000c;
        public static final int clearButton=0x7f090004;
        public static final int closeRateButton=0x7f09000b;
        public static final int hint=0x7f090008;
        public static final int image=0x7f090001;
        public static final int legal_text=0x7f090000;
        public static final int menu_about=0x7f090018;
        public static final int menu_add=0x7f09001a;
        public static final int menu_all_apps=0x7f090016;
        public static final int menu_apply=0x7f090010;
        public static final int menu_delete=0x7f090019;
        public static final int menu_feedback=0x7f090015;
        public static final int menu_options=0x7f090013;
        public static final int menu_profiles=0x7f090011;
        public static final int menu_rate=0x7f090014;
        public static final int menu_save=0x7f09000f;
        public static final int menu_share=0x7f090012;
        public static final int menu_twitter=0x7f090017;
        public static final int profileSelector=0x7f090007;
        public static final int profiles=0x7f090005;
        public static final int profilesText=0x7f090006;
        public static final int rateButton=0x7f09000a;
        public static final int rateOverlay=0x7f090009;
        public static final int searchBox=0x7f090003;
        public static final int shortcutProfiles=0x7f09000d;
        public static final int taskerprofiles=0x7f09000e;
        public static final int utils=0x7f090002;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activityitem=0x7f030001;
        public static final int applications=0x7f030002;
        public static final int main=0x7f030003;
        public static final int profileslist=0x7f030004;
        public static final int shortcutprofiles=0x7f030005;
        public static final int taskerprofileslist=0x7f030006;
    }
    public static final class menu {
        public static final int main_menu=0x7f080000;
        public static final int profiles_context=0x7f080001;
        public static final int profiles_menu=0x7f080002;
    }
    public static final class string {
        public static final int AppTitle=0x7f070023;
        public static final int ApplyPrompt=0x7f07002c;
        public static final int Arabic=0x7f070043;
        public static final int Danish=0x7f070041;
        public static final int Dutch=0x7f070042;
        public static final int English=0x7f07003b;
        public static final int French=0x7f07003c;
        public static final int German=0x7f07003e;
        public static final int Italian=0x7f07003f;
        public static final int OK=0x7f070025;
        public static final int Portuguese=0x7f070040;
        public static final int Russian=0x7f070051;
        public static final int Spanish=0x7f07003d;
        public static final int WesternFrisian=0x7f070044;
        public static final int about=0x7f070047;
        public static final int all=0x7f070037;
        public static final int all_apps=0x7f070050;
        public static final int appLanguage=0x7f070039;
        public static final int appSearch=0x7f070007;
        public static final int appTypes=0x7f07000a;
        public static final int appTypesSummary=0x7f07000b;
        public static final int app_name=0x7f070000;
        public static final int applied=0x7f07002f;
        public static final int apply=0x7f070017;
        public static final int applyBeforeQuit=0x7f07002e;
        public static final int applyQuestion=0x7f07002b;
        public static final int atLeastOneProfile=0x7f070028;
        public static final int autoApplySummary=0x7f070019;
        public static final int autoApplyTitle=0x7f070018;
        public static final int cancel=0x7f070026;
        public static final int changeApplyChange=0x7f07001e;
        public static final int changeApplySummary=0x7f07001f;
        public static final int changelog_close=0x7f070003;
        public static final int clearAll=0x7f070006;
        public static final int copyright=0x7f07004a;
        public static final int crashToast=0x7f070016;
        public static final int delete=0x7f070015;
        public static final int disNotificationsSummary=0x7f070009;
        public static final int disableNotifications=0x7f070008;
        public static final int downloaded=0x7f070035;
        public static final int failed=0x7f07000d;
        public static final int feedback=0x7f070012;
        public static final int hint=0x7f070004;
        public static final int icon=0x7f07004c;
        public static final int language=0x7f070038;
        public static final int like=0x7f07001d;
        public static final int loading=0x7f070001;
        public static final int localeRestart=0x7f070046;
        public static final int no=0x7f070030;
        public static final int noRoot=0x7f070032;
        public static final int noRootTitle=0x7f070033;
        public static final int options=0x7f070010;
        public static final int par1=0x7f070052;
        public static final int par2=0x7f070053;
        public static final int par3=0x7f070054;
        public static final int par4=0x7f070055;
        public static final int par5=0x7f070056;
        public static final int par6=0x7f070057;
        public static final int par7=0x7f070058;
        public static final int profile=0x7f070022;
        public static final int profileActive=0x7f070029;
        public static final int profileName=0x7f070024;
        public static final int profileNameEmpty=0x7f070027;
        public static final int profileNotFound=0x7f070048;
        public static final int profileSaved=0x7f07002d;
        public static final int profile_add=0x7f070014;
        public static final int profiles=0x7f070013;
        public static final int rate=0x7f070011;
        public static final int rateBanner=0x7f07001c;
        public static final int restartTitle=0x7f070045;
        public static final int rights=0x7f07004b;
        public static final int save=0x7f07000e;
        public static final int saveApply=0x7f07002a;
        public static final int saved=0x7f07000c;
        public static final int select=0x7f070034;
        public static final int selectAll=0x7f070005;
        public static final int selectProfile=0x7f070021;
        public static final int share=0x7f07000f;
        public static final int shortcutTitle=0x7f070020;
        public static final int showMessageApply=0x7f07004e;
        public static final int showMessageSummary=0x7f07004f;
        public static final int system=0x7f070036;
        public static final int systemLocale=0x7f07003a;
        public static final int tasker_profiles=0x7f07001b;
        public static final int title_changelog=0x7f070002;
        public static final int translation=0x7f07004d;
        public static final int twitter=0x7f07001a;
        public static final int version=0x7f070049;
        public static final int yes=0x7f070031;
    }
    public static final class xml {
        public static final int changelog=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
