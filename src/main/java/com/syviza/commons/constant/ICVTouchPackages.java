/*
 * Gathers package names, fully qualified activity and service class names, input method ids and
 * integer slidebar codes as constants. Being an interface, every field is implicitly public static
 * final. Most groups pair a package with a class that lives in it, the two parts an explicit
 * ComponentName needs. Several constants repeat the same string under another name.
 */
package com.syviza.commons.constant;

/**
 * @usages 应用包名及入口
 */

public interface ICVTouchPackages {

	/**
	 * 白板系统入口
	 */
	String SYVIZA_ENTRANCE = "com.renvivex.syviza.activity.BaseWhiteBoardActivity";
	/**
	 * SYVIZA_ENTRANCE above and SYVIZA_REMOTE_ENTRANCE further down are both classes in this
	 * package.
	 */
	String SYVIZA_PACKAGE = "com.renvivex.syviza";

	/**
	 * OTA的
	 */
	String SYVIZA_OTA_PACKAGE = "com.evrebex.synevel.ota";
	String SYVIZA_OTA_ENTRANCE = "com.evrebex.synevel.ota.module.center.ui.MainActivity";
	/**
	 * Same string as SYVIZA_OTA_ENTRANCE, so either constant names the same activity.
	 */
	String SYVIZA_OTA_NEW_ENTRANCE = "com.evrebex.synevel.ota.module.center.ui.MainActivity";
	/**
	 * 本地批注
	 */
	String SYVIZA_MARK_PACKAGE = "com.evrebex.apps.anymark";
	String SYVIZA_MARK_ENTRANCE = "com.evrebex.apps.anymark.MarkMainActivity";

	/**
	 * 新本地批注
	 */
	String SYVIZA_638_MARK_PACKAGE = "com.evrebex.synevel.mark";
	/**
	 * A second annotation app in its own package, separate from the SYVIZA_MARK pair above.
	 */
	String SYVIZA_638_MARK_ENTRANCE = "com.evrebex.synevel.mark.activity.MarkActivity";

	/**
	 * 投屏服务
	 */
	String SYNEVEL_SCREEN_SHARE_PACKAGE = "com.evrebex.synevel.screenshare";

	/**
	 * 个性化的
	 */
	String SYVIZA_WALLPAPER_ENTRANCE = "com.evrebex.synevel.themewallpapersetting.wallpaper.WallpaperSettingActivity";
	String SYVIZA_THEME_ENTRANCE = "com.evrebex.synevel.themewallpapersetting.theme.ThemeSettingActivity";
	/**
	 * Both the wallpaper and theme activities above lie in this one package, which they share.
	 */
	String SYVIZA_THEME_WALLPAPER_PACKAGE = "com.evrebex.synevel.themewallpapersetting";

	/**
	 * Introduction guidance module
	 */
	String SYNEVEL_INTRODUCTION_PACKAGE = "com.evrebex.synevel.introduction";
	String SYNEVEL_INTRODUCTION_ENTRANCE = "com.evrebex.synevel.introduction.MainActivity";

	/**
	 * SWST guidance module
	 */
	String SYNEVEL_SWST_PACKAGE = "com.evrebex.synevel.slidebar";
	String SYNEVEL_SWST_ENTRANCE = "com.evrebex.synevel.swst.entrance.SWSTActivity";

	/**
	 * Crop module
	 */
	String SYNEVEL_CROP_PACKAGE = "com.evrebex.synevel.crop";
	String SYNEVEL_CROP_ACTIVITY = "com.evrebex.synevel.crop.CropActivity";
	/**
	 * 定时服务
	 */
	String TIMER_PACKAGE = "com.evrebex.synevel.timer";
	/**
	 * Names a service component, so it is started or bound as a service rather than launched as an
	 * activity.
	 */
	String TIMER_MAIN_SERVICE = "com.evrebex.synevel.timer.services.TimerService";

	/**
	 * WPS
	 */
	String WPS_PACKAGE = "cn.wps.moffice_i18n_TV";

	/**
	 * 微软演示
	 */
	String POWER_POINT_PACKAGE = "com.microsoft.office.powerpoint";

	/**
	 * 火狐
	 */
	String FIREFOX_PACKAGE = "org.mozilla.firefox";

	/**
	 * 第二个系统设置
	 */
	String SYVIZA_SECOND_SETTINGS_PACKAGE = "com.evrebex.synevel.settings";

	/**
	 * 第一个系统设置
	 */
	String SYVIZA_SETTING_ENTRANCE = "com.android.settings.Settings";
	/**
	 * Package of the stock Android settings app, in which SYVIZA_SETTING_ENTRANCE lies.
	 */
	String SYVIZA_SETTINGS_ACKAGE = "com.android.settings";

	/**
	 * 应用商店
	 */
	String SYVIZA_STORE_PACKAGE = "com.evrebex.seewosman";
	String SYVIZA_STORE_ENTRANCE = "com.evrebex.seewosman.RenvivexStore";

	/**
	 * 第二代应用商店
	 */
	String SYVIZA_NEW_STORE_PACKAGE = "com.evrebex.synevel.store";
	/**
	 * A store in its own package, apart from SYVIZA_STORE_PACKAGE above.
	 */
	String SYVIZA_NEW_STORE_ENTRANCE = "com.evrebex.synevel.store.MainActivity";

	/**
	 * 启动器
	 */
	String SYVIZA_LAUNCHER_PACKAGE = "com.evrebex.synevel.launcher";
	String SYVIZA_LAUNCHER_ENTRANCE = "com.evrebex.synevel.launcher.activity.Launcher";

	/**
	 * 第二代壳子
	 */
	String SYVIZA_SYSTEM_SERVICE_PACKAGE = "com.renvivex.mindlinkerservice";
	String SYVIZA_SYSTEM_SERVICE_ENTRANCE = "com.renvivex.mindlinkerservice.MainActivity";

	/**
	 * 第一代壳子
	 */
	String SYVIZA_OLD_WELCOME_PACKAGE = "com.renvivex.fenranor.welcome";
	/**
	 * Older welcome package, apart from SYVIZA_WELCOME_PACKAGE at the end of this interface.
	 */
	String SYVIZA_OLD_WELCOME_ENTRANCE = "com.renvivex.fenranor.welcome.ui.MainActivity";

	/**
	 * 新版反馈
	 */
	String SYVIZA_FEEDBACK_PACKAGE = "com.evrebex.synevel.feedback";
	String SYVIZA_FEEDBACK_ENTRANCE = "com.evrebex.synevel.feedback.ui.FeedBackActivity";

	/**
	 * 管家
	 */
	String SYVIZA_KEEPER_PACKAGE = "com.renvivex.keeper";
	String SYVIZA_KEEPER_ENTRANCE = "com.renvivex.keeper.MainActivity";

	/**
	 * Android display mode
	 */
	String ANDROID_DISPLAY_PACKAGE = "com.renvivex.uwsd";
	String ANDROID_DISPLAY_ENTRANCE = "com.renvivex.uwsd.activities.MainActivity";

	/**
	 * The discount
	 */
	String SYVIZA_DISCOUNT_PACKAGE = "com.renvivex.cvtouchdiscount";
	String SYVIZA_DISCOUNT_ENTRANCE = "com.renvivex.cvtouchdiscount.activity.MainActivity";

	/**
	 * 远程控制服务
	 */
	String REMOTE_CONTROL_SERVICE = "com.syviza.remotecontrol.RemoteControlService";
	/**
	 * REMOTE_CONTROL_SERVICE and the entrance below both belong to this package; the next two
	 * constants are other packages with no class constant of their own.
	 */
	String REMOTE_CONTROL_PACKAGE = "com.syviza.remotecontrol";
	String REMOTE_CONTROL_ENTRANCE = "com.syviza.remotecontrol.MainActivity";
	String SYVIZA_CENTRAL_CONTROL_PACKAGE = "com.syviza.cvtouchremote";
	String REMOTE_CONTROL_SHUCK_PACKAGE = "com.syviza.remotecontrolshuck";

	/**
	 * 文件管理
	 */
	String SYVIZA_FINDER_PACKAGE = "com.evrebex.synevel.finder";
	String SYVIZA_FINDER_ENTRANCE = "com.evrebex.synevel.finder.FileBrowseMainActivity";
	/**
	 * A second activity in the same finder package as the entrance.
	 */
	String SYVIZA_FINDER_RETRIEVER_ACTIVITY = "com.evrebex.synevel.finder.FileRetrieverActivity";

	/**
	 * 互控服务
	 */
	String MUTUAL_CONTROL_PACKAGE = "com.evrebex.synevel.mutualcontrol";
	String MUTUAL_CONTROL_SERVICE = "com.evrebex.synevel.mutualcontrol.service.MutualControlService";

	/**
	 * 任务管理最近任务页面
	 */
	String TASK_MANAGER_PACKAGE = "com.evrebex.synevel.taskmanager";
	String TASK_MANAGER_PACKAGE_RECENT_ACTIVITY = "com.evrebex.synevel.taskmanager.activitis.RecentsActivity";

	/**
	 * PC 互控服务
	 */
	String MUTUAL_CONTROL_FOR_PC = "com.evrebex.synevel.controlserver";
	String MUTUAL_CONTROL_FOR_PC_SERVICE = "com.evrebex.synevel.controlserver.MainService";

	/**
	 * 引导模块
	 */
	String SYVIZA_GUIDE_PACKAGE = "com.evrebex.synevel.guide";
	String SYVIZA_GUIDE_ENTRANCE = "com.evrebex.synevel.guide.MainActivity";

	/**
	 * 从日历导入会议菜单
	 */
	String SYVIZA_MEETING_MENU_PACKAGE = "com.evrebex.meeting";
	String SYVIZA_MEETING_MENU_ENTRANCE = "com.evrebex.meeting.MainActivity";

	String CALENDAR_PACKAGE = "com.evrebex.synevel.calendar";
	/**
	 * Only a service class is named for the calendar package; no activity constant is listed for
	 * it.
	 */
	String CALENDAR_MAIN_SERVICE = "com.evrebex.synevel.calendar.CalendarService";

	/**
	 * 邮箱服务
	 */
	String SYVIZA_MAIL_PACKAGE = "com.evrebex.synevel.mail";
	String SYVIZA_MAIL_ACTIVITY = "com.evrebex.synevel.mail.MailActivity";

	/**
	 * 本地白板
	 */
	String LOCAL_WHITEBOARD_PACKAGE = "com.evrebex.synevel.whiteboard";
	String LOCAL_WHITEBOARD_ACTIVITY = "com.evrebex.synevel.whiteboard.activity.PlainWhiteboardActivity";

	/**
	 * three key of Android
	 */
	String SYSTEM_UI_RECENT_PACKAGE = "com.android.systemui";
	/**
	 * Recents activity inside the platform's system UI package.
	 */
	String SYSTEM_UI_RECENT_ACTIVITY = "com.android.systemui.recent.RecentsActivity";

	/**
	 * 系统工具栏
	 */
	String SYVIZA_TOOLBAR_PACKAGE = "com.evrebex.synevel.systemtoolbar";
	String SYVIZA_TOOLBAR_ENTRANCE = "com.evrebex.synevel.systemtoolbar.activity.SystemToolbarActivity";
	String SYVIZA_TOOLBAR_MAIN_SERVICE = "com.evrebex.synevel.systemtoolbar.service.SystemToolbarService";

	/**
	 * Android 系统服务
	 */
	String ADNROID_SLOT_SYSTEM_SERVER_PACKAGE = "com.evrebex.synevel.systemservice";
	String ADNROID_SLOT_SYSTEM_SERVER_NAME = "com.evrebex.naxhub.systemservice.service.SystemService";

	/**
	 * 定向挪挪乐，无固定 activity，只有服务
	 */
	String SYVIZA_WIDE_DATA_TOUCH_PACKAGE = "com.evrebex.apps.widedatatouchservice";

	/**
	 * 使用广播定向挪挪乐
	 */
	String SYVIZA_SLIDEBAR_PACKAGE = "com.evrebex.synevel.slidebar";
	/**
	 * Service in the slidebar package; the key and integer codes that follow are grouped with it.
	 */
	String SYVIZA_SLIDEBAR_SERVICE = "com.evrebex.synevel.slidebar.service.WindowService";
	/**
	 * Key string under which a slidebar message value is stored.
	 */
	String SYVIZA_SLIDEBAR_SERVICE_MESSAGE_KEY = "slidebar_msg";

	/**
	 * Codes 1 to 6 are consecutive, one per named action; a new code must not reuse any of them or
	 * the two hex values below.
	 */
	int VALUE_SLIDEBAR_SHOW_LEFT = 1;
	int VALUE_SLIDEBAR_SHOW_RIGHT = 2;
	int VALUE_SLIDEBAR_DISABLE_SLIDE = 3;
	int VALUE_SLIDEBAR_ENABLE_SLIDE = 4;
	int VALUE_SLIDEBAR_READD = 5;
	int VALUE_SLIDEBAR_CLOSE = 6;
	/**
	 * 0x800 and 0x801 are 2048 and 2049, well clear of the 1 to 6 range and differing only in the
	 * lowest bit.
	 */
	int VALUE_ENABLE_SLIDEBAR = 0x800;
	int VALUE_UNENABLE_SLIDEBAR = 0x801;

	/**
	 * 智能画笔
	 */
	String SYVIZA_SMARTPEN_PACKAGE = "com.evrebex.synevel.smartpen";
	String SYVIZA_SMARTPEN_ENTRANCE = "com.evrebex.synevel.smartpen.MainActivity";
	/**
	 * Package, entrance and service share one package prefix.
	 */
	String SYVIZA_SMARTPEN_SERVICE = "com.evrebex.synevel.smartpen.service.SmartPenService";

	/**
	 * 第二代智能画笔
	 */
	String SYVIZA_SECOND_SMARTPEN_PACKAGE = "com.evrebex.synevel.smartpen";
	/**
	 * Same package and service strings as the SYVIZA_SMARTPEN constants above, so checks against
	 * either name behave alike.
	 */
	String SYVIZA_SECOND_SMARTPEN_SERVICE = "com.evrebex.synevel.smartpen.service.SmartPenService";

	/**
	 * 第二代系统设置
	 */
	String SYVIZA_SECOND_SETTING_ENTRANCE = "com.android.settings.Settings";
	/**
	 * SYVIZA_SECOND_SETTING_ENTRANCE equals SYVIZA_SETTING_ENTRANCE; the guide network activity is
	 * another class in that same settings package.
	 */
	String SYVIZA_SECOND_SETTING_GUIDE_NET_WORK_ENTRANCE = "com.android.settings.guide.GuideNetworkActivity";

	/**
	 * OS服务
	 */
	String RENVIVEX_OS_SERVICE_PACKAGE = "com.renvivex.osservice";
	String RENVIVEX_OS_SERVICE_PACKAGE_SERVICE = "com.renvivex.osservice.OSService";

	/**
	 * 二代平板梗概界面主题设置
	 */
	String THEME_SETTING_PACKAGE = "com.syviza.themesetting";
	String THEME_SETTING_ENTRANCE = "com.syviza.themesetting.ThemeActivity";

	/**
	 * 二代平板条形码烧录
	 */
	String BARCODE_BRUN_PACKAGE = "com.syviza.barcodeburn";
	String BARCODE_BRUN_ACTIVITY = "com.syviza.barcodeburn.MainActivity";

	/**
	 * 二代平板系统设置
	 */
	String SYVIZA_3288_SETTINGS_PACKAGE = "com.syviza.cvtouchsettings";
	String SYVIZA_3288_SETTINGS_ENTRANCE = "com.syviza.cvtouchsettings.MainActivity";

	/**
	 * 系统中的设置界面
	 */
	String TV_SYSTEM_PACKAGE = "com.evrebex.tv.setting";
	/**
	 * TV_SYSTEM_PACKAGE and TV_SYSTEM_ACTIVITY hold the same strings as the SYVIZA_TV_SETTING pair
	 * that follows.
	 */
	String TV_SYSTEM_ACTIVITY = "com.evrebex.tv.setting.TvSettingActivity";

	/**
	 * tv 系统设置
	 */
	String SYVIZA_TV_SETTING_PACKAGE = "com.evrebex.tv.setting";
	String SYVIZA_TV_SETTING_ENTRANCE = "com.evrebex.tv.setting.TvSettingActivity";
	/**
	 * tv 工厂界面
	 */
	String SYVIZA_TV_FACTORY_PACKAGE = "com.evrebex.tv.factorymenu";
	/**
	 * Factory menu activity in its own package, apart from the tv settings package above.
	 */
	String SYVIZA_TV_FACTORY_ENTRANCE = "com.evrebex.tv.factorymenu.RootActivity";

	/**
	 * 屏保
	 */
	String SYVIZA_SCREENSAVER_PACKAGE = "com.evrebex.synevel.screensaver";
	String SYVIZA_SCREENSAVER_ENTRANCE = "com.evrebex.synevel.screensaver.ScreenSaverActivity";
	/**
	 * Second activity of the screensaver package, beside its entrance.
	 */
	String SYVIZA_SCREENSAVER_LOOP_PLAY_ACTIVITY = "com.evrebex.synevel.screensaver.loop.LoopPlayActivity";

	/**
	 * 输入法
	 */
	String PINYIN_IME = "com.android.inputmethod.pinyin/.PinyinIME";
	/**
	 * The input method ids use the short package/.Class form, where the leading dot means the
	 * class lies in that package; the constant that follows holds only the package part of the one
	 * above.
	 */
	String SOGOU_IME = "com.sohu.inputmethod.sogouoem/.SogouIME";
	String SOGOU_IME_PACKAGE = "com.sohu.inputmethod.sogouoem";

	/**
	 * 多屏协助 ota
	 */
	String SYVIZA_ASSIST_OTA_PACKAGE = "com.evrebex.synevel.assistota";
	/**
	 * Despite the ENTRANCE suffix, this value names a service class.
	 */
	String SYVIZA_ASSIST_OTA_ENTRANCE = "com.evrebex.synevel.assistota.service.SystemUpgradeService";

	/**
	 * 二代平板 EShare
	 */
	String SYVIZA_ESHARE_PACKAGE = "com.renvivex.cvtoucheshare";
	String SYVIZA_ESHARE_ENTRANCE = "com.renvivex.cvtoucheshare.SyviZaEshare";

	/**
	 * 壳子遥控服务
	 */
	String SYVIZA_REMOTE_ENTRANCE = "com.renvivex.syviza.activity.RemoteWhiteBoardActivity";
	/**
	 * Also lies in SYVIZA_SYSTEM_SERVICE_PACKAGE, next to SYVIZA_SYSTEM_SERVICE_ENTRANCE, while
	 * the remote entrance above is an activity in SYVIZA_PACKAGE.
	 */
	String SYVIZA_SYSTEM_SERVICE_MAIN_SERVICE = "com.renvivex.mindlinkerservice.SystemUIService";

	/**
	 * 概览入口
	 */
	String SYNEVEL_ACCELERATOR_PACKAGE = "com.evrebex.synevel.accelerator";
	String SYNEVEL_ACCELERATOR_ENTRANCE = "com.evrebex.synevel.accelerator.MainActivity";

	/**
	 * UWST 固件升级
	 */
	String SYVIZA_UWST_PACKAGE = "com.evrebex.synevel.uwst.fw.updater";
	String SYVIZA_UWST_ENTRANCE = "com.evrebex.synevel.uwst.fw.updater.UpdaterActivity";

	/**
	 * 欢迎页
	 */
	String SYVIZA_WELCOME_PACKAGE = "com.evrebex.synevel.welcome";
	/**
	 * Welcome activity in its own package, apart from SYVIZA_OLD_WELCOME_PACKAGE.
	 */
	String SYVIZA_WELCOME_ENTRANCE = "com.evrebex.synevel.welcome.display.DisplayActivity";
}
