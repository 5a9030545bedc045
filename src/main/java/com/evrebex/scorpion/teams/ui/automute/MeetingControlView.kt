package com.evrebex.scorpion.teams.ui.automute

import android.content.Context

/**
 * MeetingControlBottomPresenter calls these for each store field; each setter checks or unchecks
 * the switch of the option it names (e.g. setLockedChecked sets the lock switch).
 */
interface MeetingControlView {
    fun getContext2(): Context
    fun setShareChecked(checked: Boolean)
    fun setUnmuteSelfChecked(checked: Boolean)
    fun setWhiteBoardChecked(checked: Boolean)
    fun setChangeNameSelfChecked(checked: Boolean)
    fun setWaitingRoomChecked(checked: Boolean)
    fun setTurnOnVideoSelfChecked(checked: Boolean)
    fun setLockedChecked(checked: Boolean)
    /**
     * AutoMuteTypeIntCallback passes true here only when the auto-mute level is 1.
     */
    fun setAutoMuteChecked(checked: Boolean)
}
