package com.evrebex.scorpion.teams.dagger.meeting.data

/**
 * 写入状态类型
 */
enum class WriteType {
    /**
     * 允许写入
     */
    WRITE,

    /**
     * 禁止写入
     */
    NOT_WRITE
}
