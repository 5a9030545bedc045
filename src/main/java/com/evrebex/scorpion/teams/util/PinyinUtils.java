/*
 * Derives pinyin from the first character of a name. It gives an uppercase index letter for list
 * sections and an uppercase syllable for sorting, and it tests for Chinese and ASCII letters.
 * Before conversion, a first character found as a key in charMap is replaced by its value. Only
 * the first character of any string is examined.
 */
package com.evrebex.scorpion.teams.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PinyinUtils {

    /**
     * Lookups replace the first character with the mapped one before pinyin conversion, which
     * changes which reading becomes the first array entry used.
     */
    public static Map<String, String> charMap;

    static {
        charMap = new HashMap<>();

        charMap.put("重", "虫");
        charMap.put("贾", "甲");
        charMap.put("瞿", "渠");
        charMap.put("单", "擅");
        charMap.put("沈", "审");
        charMap.put("解", "谢");
        charMap.put("俞", "于");
        charMap.put("曾", "增");
    }

    /**
     * Null, blank, or a first char that is neither Chinese nor an ASCII letter gives "#". The
     * checks read the untrimmed string, so a leading space also gives "#". A letter is uppercased,
     * e.g. "bob" gives "B", and a Chinese char gives its initial, e.g. "张三" gives "Z".
     */
    public static String getIndexLetter(String string) {
        if (string == null) {
            return "#";
        }

        if (string.trim().length() == 0) {
            return "#";
        }

        if (!isChinese(string) && !isLetter(string)) {
            return "#";
        }

        char ch = string.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(ch + "").matches()) {
            return (ch + "").toUpperCase();
        } else {
            String pinyin = getPinyinInitial(string);
            if (pinyin != null && pinyin.length() > 0) {
                return pinyin.substring(0, 1);
            }
        }
        return "#";
    }

    /**
     * Empty input gives null, and a non-Chinese first char is returned uppercased. A Chinese one
     * becomes toneless pinyin with ü written as v, uppercased at the end, e.g. "李四" gives "LI".
     */
    public static String toPinyin(String string) {
        if (string.length() < 1) {
            return null;
        }

        if (!isChinese(string)) {
            return string.substring(0, 1).toUpperCase();
        }
        String prefix = string.substring(0, 1);
        char[] chars;
        if (charMap.containsKey(prefix)) {
            chars = charMap.get(prefix).toCharArray();
        } else {
            chars = prefix.toCharArray();
        }

        String[] pinyinArrays = new String[chars.length];

        HanyuPinyinOutputFormat pinyinFmt = new HanyuPinyinOutputFormat();
        pinyinFmt.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFmt.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFmt.setVCharType(HanyuPinyinVCharType.WITH_V);
        String result = "";
        try {

            for (char ch : chars) {
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    pinyinArrays = PinyinHelper.toHanyuPinyinStringArray(ch, pinyinFmt);
                    // For a char with several readings only the first array entry is used.
                    result = result + pinyinArrays[0];
                } else {
                    result = result + Character.toString(ch);
                }
            }

        } catch (BadHanyuPinyinOutputFormatCombination exception) {
            // A format error leaves the syllables built so far in result.
            exception.printStackTrace();
        }

        return result.toUpperCase();
    }

    /**
     * Uses pinyin4j's default format and keeps only the first letter of the first reading; a char
     * with no reading (null array) is returned itself, uppercased. Blank input gives null.
     */
    public static String getPinyinInitial(String string) {
        if (string.trim().length() < 1) {
            return null;
        }

        String prefix = string.trim().substring(0, 1);
        char ch;
        if (charMap.containsKey(prefix)) {
            ch = charMap.get(prefix).charAt(0);
        } else {
            ch = prefix.charAt(0);
        }

        String[] result;
        result = PinyinHelper.toHanyuPinyinStringArray(ch);

        String pinyin = "";
        if (result != null) {
            pinyin += result[0].charAt(0);
        } else {
            pinyin += ch;
        }
        return pinyin.toUpperCase();
    }

    public static boolean isChinese(String string) {

        // charAt(0) throws on an empty string; only chars from U+4E00 to U+9FA5 count as Chinese.
        char ch = string.charAt(0);

        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
        if (pattern.matcher(ch + "").matches()) {
            return true;
        }
        return false;
    }

    public static boolean isLetter(String string) {

        // Only ASCII letters match; accented letters do not.
        char ch = string.charAt(0);

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(ch + "").matches()) {
            return true;
        }
        return false;
    }

}
