package com.evrebex.scorpion.teams.ui.automute

import android.content.Context

/**
 * Setter names are the ones MeetingControlBottomPresenter calls for each store field; each
 * implementation's body decides the switch (e.g. setTurnOnVideoSelfEnabled sets the lock switch).
 */
interface MeetingControlView {
    fun getContext2(): Context
    fun setMuteAllVisible(isVisible: Boolean)
    fun setShareEnabled(isEnable: Boolean)
    fun setLockedEnabled(isEnable: Boolean)
    fun setUnmuteSelfEnabled(isEnable: Boolean)
    fun setAutoMuteTypeEnabled(isEnable: Boolean)
    fun setWhiteBoardEnabled(isEnable: Boolean)
    fun setTurnOnVideoSelfEnabled(isEnable: Boolean)
    /**
     * AutoMuteTypeIntCallback passes true here only when the auto-mute level is 1.
     */
    fun setAutoMuteTypeLevel(isHost: Boolean)
}
