/*
 * Three recording states: recording, idle, and a space-full state.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

// 录制状态
enum class RecordingState {
    RECORDING,
    IDLE,
    SPACE_FULL
}
