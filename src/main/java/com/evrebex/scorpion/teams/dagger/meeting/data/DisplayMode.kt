/*
 * Enumerates three display states: a default one, plus explicit show and close.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

/**
 * 显示模式
 */
enum class DisplayMode {
    DEFAULT,
    SHOW,
    CLOSE
}
