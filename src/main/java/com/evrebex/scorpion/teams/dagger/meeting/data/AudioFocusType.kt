/*
 * Lists audio focus states, including phone call ring and idle states, and NONE.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

/**
 * 音频焦点状态类型
 */
enum class AudioFocusType {
    PHONE,

    OTHER_APP,

    GAIN,

    VOIP,

    MEDIA,

    PHONE_CALL_STATE_RING,

    PHONE_CALL_STATE_IDLE,

    RESERVERD,

    NONE
}
