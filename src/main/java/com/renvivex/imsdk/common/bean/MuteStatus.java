/*
 * Enum of mute states whose position in declaration order is the numeric wire value. Reordering or
 * inserting constants changes what each number decodes to.
 */
package com.renvivex.imsdk.common.bean;

import com.renvivex.imsdk.common.log.Logger;
import com.renvivex.library.mc.common.json.Jsonable;

public enum MuteStatus implements Jsonable {
    /**
     * 未设置禁言
     */
    NOT_SET,

    /**
     * 未被禁言
     */
    NOT_MUTE,

    /**
     * 被全员禁言
     */
    MUTE_ALL,

    /**
     * 被选择性禁言（白名单）
     */
    MUTE_WITH_WHITE_LIST,

    /**
     * 被选择性禁言（黑名单）
     */
    MUTE_WITH_BLACK_LIST;

    /**
     * Decodes by ordinal: 0 is NOT_SET, 2 is MUTE_ALL and 4 is MUTE_WITH_BLACK_LIST. Out-of-range
     * input such as 5 or -1 throws inside the lookup, gets logged at error level, and falls back
     * to NOT_SET.
     */
    public static MuteStatus valueOf(int ordinal) {
        try {
            return MuteStatus.values()[ordinal];
        } catch (Throwable throwable) {
            Logger.error(throwable);
            return NOT_SET;
        }
    }

}
