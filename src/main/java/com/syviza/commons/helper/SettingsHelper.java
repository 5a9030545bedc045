/*
 * Opens one page of a settings app, chosen from a fixed list, by either of two routes.
 * pointToHostSettingsItem maps a SETTING_ITEM to a class name and sends a broadcast carrying the
 * package and class, so whatever receives it does the start. Each pointTo method instead hands the
 * same package and class straight to ActivityUtils.startAppByActivity. Both routes build the class
 * name the same way, by joining "com.android.settings" to a CHILD_ITEM suffix, and both rely on
 * the Context given to the constructor.
 */
package com.syviza.commons.helper;

import android.content.Context;
import android.content.Intent;

import com.syviza.commons.util.ActivityUtils;

public class SettingsHelper {
    /**
     * Each of the 21 constants has its own case in pointToHostSettingsItem, which sends the
     * CHILD_ITEM suffix of the same name. Each constant also has a pointTo method that opens the
     * same activity directly.
     */
    public enum SETTING_ITEM {
        DEVICE_NAME, THEME_SETTING, SOUND_BRIGHTNESS, ETH, WIFI, AP, DATE_TIME, LANGUAGE, BLUETOOTH,
        SMARTPEN, HDMIOUT, REMOTE, DISPLAY, STANDBY, ON_OFF, STORAGE, RESET, ABOUT, DEVICE_MANAGE, MAIL_SERVICE, PRIVACY
    }

    private static final String TAG = "SettingsHelper";

    /**
     * These are suffixes only: each is appended to "com.android.settings", and "$" names a nested
     * class of Settings. For example, WIFI becomes
     * "com.android.settings.Settings$WifiSettingsActivity". The package passed beside it is
     * "com.evrebex.synevel.settings", so the class prefix and the package differ, and each is used as
     * written.
     */
    private static final String CHILD_ITEM_THEME_SETTING = ".Settings$ThemeSettingsActivity";
    /**
     * Each suffix is read by both routes, one switch case and one pointTo method, so renaming a
     * target activity means changing only its string here.
     */
    private static final String CHILD_ITEM_DEVICE_NAME = ".Settings$DeviceNameSettingsActivity";
    private static final String CHILD_ITEM_SOUND_BRIGHTNESS = ".Settings$SoundBrightSettingsActivity";
    private static final String CHILD_ITEM_ETH = ".Settings$CVTEEthernetSettingActivity";
    private static final String CHILD_ITEM_WIFI = ".Settings$WifiSettingsActivity";
    private static final String CHILD_ITEM_AP = ".Settings$WifiAPSettingsActivity";
    private static final String CHILD_ITEM_DATE_TIME = ".Settings$DateTimeSettingsActivity";
    private static final String CHILD_ITEM_LANGUAGE = ".Settings$LocalePickerActivity";
    private static final String CHILD_ITEM_BLUETOOTH = ".Settings$BluetoothSettingsActivity";
    private static final String CHILD_ITEM_SMARTPEN = ".Settings$SmartPenSettingsActivity";
    private static final String CHILD_ITEM_HDMIOUT = ".Settings$HDMIOutSettingsActivity";
    private static final String CHILD_ITEM_REMOTE = ".Settings$RemoteSettingsActivity";
    private static final String CHILD_ITEM_DISPLAY = ".Settings$DisplaySettingsActivity";
    private static final String CHILD_ITEM_STANDBY = ".Settings$StandbySettingsActivity";
    private static final String CHILD_ITEM_ON_OFF = ".Settings$ONOFFSettingsActivity";
    private static final String CHILD_ITEM_STORAGE = ".Settings$StorageSettingsActivity";
    private static final String CHILD_ITEM_RESET = ".Settings$ResetSettingsActivity";
    private static final String CHILD_ITEM_ABOUT = ".Settings$DeviceInfoSettingsActivity";
    private static final String CHILD_ITEM_DEVICE_MANAGE = ".Settings$DeviceManageSettingsActivity";
    private static final String CHILD_ITEM_MAIL_SERVICE = ".Settings$MailServiceSettingsActivity";
    private static final String CHILD_ITEM_PRIVACY = ".Settings$PrivacySettingsActivity";

    /**
     * Held for the object's lifetime and used both to send the broadcast and as the context passed
     * to ActivityUtils. It is stored as given, and a null Context is not rejected here.
     */
    private Context mContext;

    public SettingsHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 根据设定的type以广播的方式跳转至设置相关子项
     */
    public void pointToHostSettingsItem(SETTING_ITEM type) {
        // Switching on a null type throws NullPointerException before any broadcast is sent. Every
        // case passes the same package literal, and only the suffix changes. For DEVICE_NAME the
        // class extra becomes "com.android.settings.Settings$DeviceNameSettingsActivity".
        switch (type) {
            case DEVICE_NAME:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_DEVICE_NAME);
                break;
            case THEME_SETTING:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_THEME_SETTING);
                break;
            case SOUND_BRIGHTNESS:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_SOUND_BRIGHTNESS);
                break;
            case ETH:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_ETH);
                break;
            case WIFI:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_WIFI);
                break;
            case AP:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_AP);
                break;
            case DATE_TIME:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_DATE_TIME);
                break;
            // LANGUAGE sends LocalePickerActivity, whose name does not follow the item name.
            case LANGUAGE:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_LANGUAGE);
                break;
            case BLUETOOTH:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_BLUETOOTH);
                break;
            case SMARTPEN:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_SMARTPEN);
                break;
            case HDMIOUT:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_HDMIOUT);
                break;
            case REMOTE:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_REMOTE);
                break;
            case DISPLAY:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_DISPLAY);
                break;
            case STANDBY:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_STANDBY);
                break;
            case ON_OFF:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_ON_OFF);
                break;
            case STORAGE:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_STORAGE);
                break;
            case RESET:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_RESET);
                break;
            // ABOUT sends the DeviceInfoSettingsActivity class, so here too the item name and the
            // activity name do not match.
            case ABOUT:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_ABOUT);
                break;
            case DEVICE_MANAGE:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_DEVICE_MANAGE);
                break;
            case MAIL_SERVICE:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_MAIL_SERVICE);
                break;
            case PRIVACY:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_PRIVACY);
                break;
            // No current constant reaches this branch, since each has its own case. A constant
            // added to SETTING_ITEM without a matching case lands here and opens the theme page
            // instead of its own.
            default:
                sendBroadCastToStartSettings("com.evrebex.synevel.settings", "com.android.settings" + CHILD_ITEM_THEME_SETTING);
                break;
        }
    }

    /**
     * Unlike pointToHostSettingsItem, this method and the pointTo methods below start the activity
     * through ActivityUtils from this object's Context rather than through the broadcast. They
     * therefore do not depend on any receiver of the settings action, and each pairs the same
     * package literal with one CHILD_ITEM suffix.
     */
    public void pointToRemote() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_REMOTE);
    }

    public void pointToWIFI() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_WIFI);
    }

    public void pointToAP() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_AP);
    }

    /**
     * Resolves to class "com.android.settings.Settings$HDMIOutSettingsActivity".
     */
    public void pointToHDMIOut() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_HDMIOUT);
    }

    public void pointToDisplayMode() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_DISPLAY);
    }

    public void pointToStandbyMode() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_STANDBY);
    }

    public void pointToONOFF() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_ON_OFF);
    }

    public void pointToStorage() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_STORAGE);
    }

    public void pointToReset() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_RESET);
    }

    public void pointToAbout() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_ABOUT);
    }

    public void pointToDeviceManage() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_DEVICE_MANAGE);
    }

    public void pointToMailService() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_MAIL_SERVICE);
    }

    /**
     * Resolves to class "com.android.settings.Settings$DeviceNameSettingsActivity", the same class
     * the DEVICE_NAME case sends by broadcast.
     */
    public void pointToDeviceName() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_DEVICE_NAME);
    }

    public void pointToPrivacy() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_PRIVACY);
    }

    public void pointToSoundBrightness() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_SOUND_BRIGHTNESS);
    }

    public void pointToEthernet() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_ETH);
    }

    /**
     * Opens the same page the default branch of pointToHostSettingsItem falls back to, but
     * directly instead of by broadcast.
     */
    public void pointToThemeSetting() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_THEME_SETTING);
    }

    public void pointToDateTime() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_DATE_TIME);
    }

    public void pointToLanguage() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_LANGUAGE);
    }

    public void pointToBluetooth() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_BLUETOOTH);
    }

    public void pointToSmartPen() {
        ActivityUtils.startAppByActivity(mContext, "com.evrebex.synevel.settings", "com.android.settings" +
                CHILD_ITEM_SMARTPEN);
    }

    /**
     * Sends an implicit broadcast: no component or package is set on the Intent, so it reaches
     * every receiver registered for the action. Delivery is asynchronous, and no result comes back
     * to the caller. The receiver must read the package and class from the two extras under
     * exactly these keys.
     */
    private void sendBroadCastToStartSettings(String packageName, String settingsClassName) {
        Intent intent = new Intent();
        // The action string is the only link to the receiver. Changing it here without changing
        // the receiver's filter leaves every pointToHostSettingsItem call unanswered.
        intent.setAction("com.evrebex.synevel.ACTION_POINT_TO_SETTINGS");
        intent.putExtra("settings.package.name", packageName);
        // Carries the full class name, already joined with the "com.android.settings" prefix, not
        // the bare suffix.
        intent.putExtra("settings.class.name", settingsClassName);
        mContext.sendBroadcast(intent);
    }
}
