package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.common.ManagedService

/**
 * All methods return Unit and give no result to the caller. Results and load states are written to
 * the shared waiting-room state. Callers watch that state instead of waiting on a call.
 */
interface WaitingRoomController: ManagedService {

    /**
     * Allow all waiting room members to join the meeting
     */
    fun permitAllMembers()

    /**
     * Enable or disable the waiting room
     */
    fun setWaitingRoomEnable(enable: Boolean)

    /**
     * Obtain waiting room members
     * @param isRefresh refresh or load more
     */
    fun getWaitingRoomMembers(isRefresh: Boolean, searchKey: String)

    /**
     * Allow waiting room members to join the meeting
     * @param waitingMemberId id
     */
    fun permitMember(waitingMemberId: String)

    /**
     * Move members to the waiting room
     * @param uid user's uid
     */
    fun moveToWaitingRoom(uid: String)

    /**
     * Remove a waiting room member from the waiting room
     * @param waitingMemberId id
     * @param canRejoin allow remove member rejoin
     */
    fun removeMember(waitingMemberId: String, canRejoin: Boolean)

    /**
     * 清除waitRoomInfo中的成员列表
     */
    fun clearMembers()

    /**
     * Remove all waiting room members from the waiting room
     * @param canRejoin allow remove member rejoin
     */
    fun removeAllMembers(canRejoin: Boolean)



}
