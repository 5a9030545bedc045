/*
 * Returns the first Unicode code point of a string, keeping a surrogate pair whole; null or empty
 * input gives "".
 */
package com.evrebex.scorpion.teams.util;

import android.text.TextUtils;

public class CodePointUtils {

    public static String firstCodePoint(String str) {

        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return str.substring(0,
                str.offsetByCodePoints(0, str.codePointCount(0, 1)));
    }
}
