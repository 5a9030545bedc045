/*
 * Switches the system-wide locale from a two-letter country code. getLocaleByLanguageName maps the
 * code to a Locale. setLanguageLocal then pushes that Locale into the global configuration through
 * the activity manager and tells the backup manager that the settings provider's data changed. The
 * *_NAME constants supply the language part and the *_LOCAL constants the country part, and only
 * the latter are matched against input. getCountry and getLanguage read the default locale of the
 * calling process.
 */
package com.syviza.commons.helper;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.backup.BackupManager;
import android.content.res.Configuration;
import android.os.RemoteException;

import java.util.Locale;

public class LanguageHelper {

    public static final String CHINA_NAME = "CN";
    public static final String CHINA_LOCAL = "CN";
    public static final String TAIWAN_NAME = "TW";
    public static final String TAIWAN_LOCAL = "TW";
    public static final String US_NAME = "en";
    public static final String US_LOCAL = "US";
    public static final String FRANCE_NAME = "fr";
    public static final String FRANCE_LOCAL = "FR";
    public static final String SPAIN_NAME = "es";
    public static final String SPAIN_LOCAL = "ES";
    public static final String PORTUGAL_NAME = "pt";
    public static final String PORTUGAL_LOCAL = "PT";
    public static final String GERMAN_NAME = "de";
    public static final String GERMAN_LOCAL = "DE";
    public static final String DUTCH_NAME = "nl";
    public static final String DUTCH_LOCAL = "NL";
    //波兰语
    public static final String POLISH_NAME = "pl";
    public static final String POLISH_LOCAL = "PL";
    //俄语
    public static final String RUSSIA_NAME = "ru";
    public static final String RUSSIA_LOCAL = "RU";
    //捷克语
    public static final String CZECH_NAME = "cs";
    public static final String CZECH_LOCAL = "CZ";
    //丹麦语
    public static final String DANISH_NAME = "da";
    public static final String DANISH_LOCAL = "DK";
    //瑞典语
    public static final String SWEDISH_NAME = "sv";
    public static final String SWEDISH_LOCAL = "SE";
    //意大利语
    public static final String ITALIAN_NAME = "it";
    public static final String ITALIAN_LOCAL = "IT";
    //罗马尼亚语
    public static final String ROMANIAN_NAME = "ro";
    public static final String ROMANIAN_LOCAL = "RO";
    //挪威语
    public static final String NORWEGIAN_NAME = "nb";
    public static final String NORWEGIAN_LOCAL = "NO";
    //芬兰语
    public static final String FINNISH_NAME = "fi";
    public static final String FINNISH_LOCAL = "FI";
    //希腊语
    public static final String GREEK_NAME = "el";
    public static final String GREEK_LOCAL = "GR";

    /**
     * Package passed to BackupManager.dataChanged after a locale change.
     */
    public static final String CVTSETTING_PACKAGE = "com.android.providers.settings";
    // 土耳其语
    public static final String TURKISH_NAME = "tr";
    public static final String TURKISH_LOCAL = "TR";

    //阿拉伯语
    public static final String ARABIC_NAME = "ar";
    /**
     * Arabic is paired with the Egypt region, so the input "EG" selects it.
     */
    public static final String ARABIC_LOCAL = "EG";
    //日语
    public static final String JAPANESE_NAME = "ja";
    public static final String JAPANESE_LOCAL = "JP";


    /**
     * 通过系统获取当前使用的国家码
     */
    public String getCountry() {
        // Returns the region part, for example "CN" for Locale.CHINA, or "" when the default
        // locale has no region.
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        // Returns the language part, for example "zh" for Locale.CHINA.
        return Locale.getDefault().getLanguage();
    }

    public void setLanguageLocal(String value) {
        try {
            // An unknown code returns at once and leaves the configuration untouched.
            Locale locale = getLocaleByLanguageName(value);
            if (locale == null) {
                return;
            }
            // Fetches the current configuration, replaces only its locale field and writes it
            // back, so the other settings are kept.
            IActivityManager am = ActivityManagerNative.getDefault();
            Configuration config = am.getConfiguration();
            config.locale = locale;
            am.updateConfiguration(config);
            // Marks the settings provider's data as changed for backup.
            BackupManager.dataChanged(CVTSETTING_PACKAGE);
        } catch (RemoteException e) {
            // If the activity manager call fails, the exception is printed and the backup
            // notification is skipped.
            e.printStackTrace();
        }
    }

    private Locale getLocaleByLanguageName(String value) {
        Locale locale = null;
        // Matching is on the country code and is case-sensitive: "ES" gives Locale("es", "ES"),
        // but "es", "en" or null gives null. China, Taiwan, US and France use built-in Locale
        // constants, and the rest are built from the paired constants. Every code is distinct, so
        // branch order doesn't change the result.
        if (CHINA_LOCAL.equals(value)) {
            locale = Locale.CHINA;
        } else if (TAIWAN_LOCAL.equals(value)) {
            locale = Locale.TAIWAN;
        } else if (US_LOCAL.equals(value)) {
            locale = Locale.US;
        } else if (FRANCE_LOCAL.equals(value)) {
            locale = Locale.FRANCE;
        } else if (SPAIN_LOCAL.equals(value)) {
            locale = new Locale(SPAIN_NAME, SPAIN_LOCAL);
        } else if (PORTUGAL_LOCAL.equals(value)) {
            locale = new Locale(PORTUGAL_NAME, PORTUGAL_LOCAL);
        } else if (GERMAN_LOCAL.equals(value)) {
            locale = new Locale(GERMAN_NAME, GERMAN_LOCAL);
        } else if (DUTCH_LOCAL.equals(value)) {
            locale = new Locale(DUTCH_NAME, DUTCH_LOCAL);
        } else if (POLISH_LOCAL.equals(value)) {
            locale = new Locale(POLISH_NAME, POLISH_LOCAL);
        } else if (RUSSIA_LOCAL.equals(value)) {
            locale = new Locale(RUSSIA_NAME, RUSSIA_LOCAL);
        } else if (CZECH_LOCAL.equals(value)) {
            locale = new Locale(CZECH_NAME, CZECH_LOCAL);
        } else if (DANISH_LOCAL.equals(value)) {
            locale = new Locale(DANISH_NAME, DANISH_LOCAL);
        } else if (SWEDISH_LOCAL.equals(value)) {
            locale = new Locale(SWEDISH_NAME, SWEDISH_LOCAL);
        } else if (ITALIAN_LOCAL.equals(value)) {
            locale = new Locale(ITALIAN_NAME, ITALIAN_LOCAL);
        } else if (ROMANIAN_LOCAL.equals(value)) {
            locale = new Locale(ROMANIAN_NAME, ROMANIAN_LOCAL);
        } else if (NORWEGIAN_LOCAL.equals(value)) {
            locale = new Locale(NORWEGIAN_NAME, NORWEGIAN_LOCAL);
        } else if (FINNISH_LOCAL.equals(value)) {
            locale = new Locale(FINNISH_NAME, FINNISH_LOCAL);
        } else if (GREEK_LOCAL.equals(value)) {
            locale = new Locale(GREEK_NAME, GREEK_LOCAL);
        } else if (TURKISH_LOCAL.equals(value)) {
            locale = new Locale(TURKISH_NAME, TURKISH_LOCAL);
        } else if (ARABIC_LOCAL.equals(value)) {
            locale = new Locale(ARABIC_NAME, ARABIC_LOCAL);
        } else if (JAPANESE_LOCAL.equals(value)) {
            locale = new Locale(JAPANESE_NAME, JAPANESE_LOCAL);
        }
        return locale;
    }
}
