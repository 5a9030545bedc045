/*
 * Orders ContactsBean entries by display name. compare resets a per-instance call counter and
 * passes both names to compareNames. compareNames ranks the first characters by category, pinyin
 * initial and type, then recurses on the rest until a difference is found or a name runs out. The
 * counter lets the first characters be ordered by pinyin initial before type, while later
 * characters are ordered by type first. Every Chinese, letter and digit check looks only at the
 * first char of the remaining string.
 */
package com.evrebex.scorpion.teams.util;

import com.evrebex.scorpion.teams.module.contacts.ContactsBean;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * 人的比较器
 */
public class ContactComparator implements Comparator {

    /**
     * Number of compareNames calls in the current compare, recursive ones included; the value 1
     * means the first characters are being compared.
     */
    private int compareCount = 0;

    /**
     * @param one 名称
     * @param two 名称
     */
    private int compareNames(String one, String two) {
        compareCount++;
        // A name that runs out sorts first, so "Li" comes before "Lin"; two exhausted names are
        // equal.
        if (one.length() == 0 && two.length() == 0) {
            return 0;
        } else if (one.length() == 0) {
            return -1;
        } else if (two.length() == 0) {
            return 1;
        }

        String o1Str = one.substring(0, 1);
        String o2Str = two.substring(0, 1);

        int categoryValue1 = getCategoryRank(one);
        int categoryValue2 = getCategoryRank(two);

        // A higher category sorts earlier: Chinese and letters (10), then digits 1-9 (8), then
        // everything else (0).
        if (categoryValue1 > categoryValue2) {
            return -1;
        } else if (categoryValue1 < categoryValue2) {
            return 1;
        } else {

            // Ranks below 9 mean both chars are digits or both are other characters, so they are
            // compared by char value, and equal ones move on to the next chars.
            if (categoryValue1 < 9 && categoryValue2 < 9) {
                int result = 0;
                result = o1Str.compareTo(o2Str);
                if (result == 0) {
                    return compareNames(one.substring(1), two.substring(1));
                } else {
                    return result;
                }
            } else {

                // toPinyin gives an uppercase char for a non-Chinese first char and uppercase
                // pinyin for a Chinese one, so its first char is a comparable initial, e.g. "李"
                // and "lee" both give "L".
                String pinyin1 = PinyinUtils.toPinyin(one).substring(0, 1);
                String pinyin2 = PinyinUtils.toPinyin(two).substring(0, 1);

                // Only for the first characters does the initial win over type, so "阿" sorts
                // before "Bob" because A precedes B.
                if (compareCount == 1) {
                    int result = pinyin1.compareTo(pinyin2);
                    if (result != 0) {
                        return result;
                    }
                }

                // With equal initials, or past the first character, Chinese (10) sorts before
                // letters (9); e.g. "李" vs "Li" both give "L", then 10 beats 9.
                categoryValue1 = getTypeRank(one);
                categoryValue2 = getTypeRank(two);
                if (categoryValue1 > categoryValue2) {
                    return -1;
                } else if (categoryValue1 < categoryValue2) {
                    return 1;
                } else {
                    if (compareCount != 1) {
                        int result = pinyin1.compareTo(pinyin2);
                        if (result != 0) {
                            return result;
                        }
                    }

                    // Letters with the same initial differ only by case here, and char order puts
                    // "A" before "a".
                    if (isLetter(one) && isLetter(two)) {
                        int result = 0;
                        result = o1Str.compareTo(o2Str);
                        if (result != 0) {
                            return result;
                        }
                    }

                    // Two Chinese chars are ordered by their full pinyin, then by char value when
                    // the pinyin matches.
                    if (isChinese(one) && isChinese(two)) {
                        int result = 0;
                        result = PinyinUtils.toPinyin(one).compareTo(PinyinUtils.toPinyin(two));
                        if (result != 0) {
                            return result;
                        }

                        result = o1Str.compareTo(o2Str);
                        if (result != 0) {
                            return result;
                        }
                    }
                    return compareNames(one.substring(1), two.substring(1));
                }
            }
        }
    }

    /**
     * 获取类型优先级
     */
    private int getTypeRank(String string) {
        // Splits Chinese from letters, unlike getCategoryRank; '0' fails isDigit and ranks 0.
        if (isChinese(string)) {
            return 10;
        } else if (isLetter(string)) {
            return 9;
        } else if (isDigit(string)) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * 判断是否是中文
     */
    private boolean isChinese(String string) {

        char ch = string.charAt(0);

        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
        if (pattern.matcher(ch + "").matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是英文
     */
    private boolean isLetter(String string) {

        char ch = string.charAt(0);

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(ch + "").matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是 1-9 的数字
     */
    private boolean isDigit(String string) {

        char ch = string.charAt(0);

        Pattern pattern = Pattern.compile("^[1-9]+$");
        if (pattern.matcher(ch + "").matches()) {
            return true;
        }
        return false;
    }

    @Override
    public int compare(Object object1, Object object2) {
        // 设置每次进入的次数为0，每次开始进行比较
        compareCount = 0;
        // Both arguments are cast to ContactsBean, and displayName must not be null because
        // compareNames calls length() on it.
        String one = ((ContactsBean) object1).displayName;
        String two = ((ContactsBean) object2).displayName;
        return compareNames(one, two);
    }

    /**
     * 获取大类优先级，中文与英文同级
     */
    private int getCategoryRank(String string) {
        // Chinese and letters share rank 10 so they interleave by pinyin initial instead of
        // forming separate groups.
        if (isChinese(string)) {
            return 10;
        } else if (isLetter(string)) {
            return 10;
        } else if (isDigit(string)) {
            return 8;
        } else {
            return 0;
        }
    }
}
