/*
 * Classifies a call source type string by matching it against a fixed set of device-level names.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

/**
 * 呼叫来源类型判定
 */
object CallPlatformChecker {

    /**
     * 判定入参是否为设备级呼叫来源类型（board / sip / pstn / h323），忽略大小写。
     */
    fun isDeviceCallType(platformType: String): Boolean {
        // Only exact matches are accepted, ignoring case: "SIP" returns true, while " sip" with a
        // space or an empty string returns false.
        return platformType.equals("board", ignoreCase = true)
            || platformType.equals("sip", ignoreCase = true)
            || platformType.equals("pstn", ignoreCase = true)
            || platformType.equals("h323", ignoreCase = true)
    }
}
