/*
 * Enumerates the states a load can report.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

enum class LoadState {
    LOADING,
    COMPLETE,
    ALL,
    ERROR;
}
