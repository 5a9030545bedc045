/*
 * Small text helpers for checking digits, grouping with spaces, truncating with an ellipsis,
 * building user labels and joining URLs.
 */
package com.evrebex.scorpion.teams.util

import java.util.regex.Pattern

object StringUtils {

    fun isDigits(str: String): Boolean {
        // Because of the star quantifier, an empty string also counts as digits.
        return Pattern.compile("[0-9]*").matcher(str).matches()
    }

    fun removeSpaces(s: String): String {
        // Removes every ASCII space first, then trim strips any other leading or trailing
        // whitespace.
        return s.replace(" ", "").trim()
    }

    fun insertSpaces(s: String, index1: Int = 4, index2: Int = 8): String {
        var str = s
        str = removeSpaces(str)
        // For example, "12345678901" becomes "1234 5678 901": nine or more characters get two
        // spaces, five to eight get one, and four or fewer get none.
        if (str.length > index2) {
            str = str.substring(0, index1) + ' ' + str.substring(
                    index1,
                    index2
            ) + ' ' + str.substring(index2)
        } else if (str.length > index1) {
            str = str.substring(0, index1) + ' ' + str.substring(index1)
        }
        return str
    }

    fun formatUserLabel(nickname: String, mobile: String): String {
        var nickname = nickname
        var mobile = mobile
        val nameMaxLength = 17
        val telMaxLength = 4
        if (nickname.length > nameMaxLength) {
            nickname = nickname.subSequence(0, nameMaxLength).toString() + "..."
        }
        if (mobile.length > telMaxLength) {
            // Keeps only the last four characters; the nickname above is cut to 17 characters plus
            // "...".
            mobile = mobile.substring(mobile.length - telMaxLength, mobile.length)
        }
        return "$nickname-$mobile"
    }

    fun ellipsize(s: String, maxShowLength: Int = 7): String {
        var str = s
        val maxDisplayLength = maxShowLength
        if (str.length > maxDisplayLength) {
            str = str.substring(0, maxDisplayLength) + "..."
        }
        return str
    }

    fun resolveUrl(baseUrl: String, url: String): String {
        // Looks for the scheme anywhere in url, not only at the start.
        if (url.contains("http://") || url.contains("https://")) {
            return url
        }
        return baseUrl + url
    }

}
