/*
 * Stores and reads a smart-pen pairing flag through a ContentProvider at COMMON_URI, keeping it as
 * the string true or false. Reads pass the key as the query projection; writes send a key/value
 * pair through update.
 */
package com.syviza.commons.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PreferencesHelper {

    private static final Uri COMMON_URI = Uri.parse("content://com.renvivex.mindlinkerservice.provider.CommonContentProvider/key");

    private static final String KEY = "key";
    private static final String VALUE = "value";

    private static final String KEY_SMART_PEN_PAIRED = "smart_pen_paired";

    private static final String TRUE = "true";
    private static final String FALSE = "false";


    /**
     * Because the key is the only projection column, the value comes back in column 0 of the first
     * row; a null cursor or an empty result yields the empty string.
     */
    private static String getString(Context context, String key) {
        Cursor cursor = context.getContentResolver().query(COMMON_URI, new String[]{key}, null, null, null);
        String result = "";
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        if (null != cursor) {
            cursor.close();
        }
        return result;
    }


    /**
     * Only the exact text true counts as paired; an empty value or any other text returns false.
     */
    public static boolean isSmartPenPaired(Context context){
        String value = getString(context, KEY_SMART_PEN_PAIRED);
        if (null!=value && value.equals(TRUE)) {
            return true;
        }
        return false;
    }

    private static boolean putString(Context context, String key, String value) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(KEY, key);
        cv.put(VALUE, value);
        // Reports success when the provider says at least one row changed, although
        // setSmartPenPaired ignores this result.
        return resolver.update(COMMON_URI, cv, null, null) > 0;
    }

    public static void setSmartPenPaired(Context context,boolean paired) {
        putString(context,KEY_SMART_PEN_PAIRED,paired?TRUE:FALSE);
    }
}
