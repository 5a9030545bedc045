/*
 * View contract driven by the member list presenter: it receives member, session-member and
 * waiting-room lists, per-tab counts, hand-raise and tab state, and fresh meeting and screen-share
 * stores. The unjoined and waiting tabs each report loading through a pair of calls, one for load
 * errors and one for load completion.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.content.Context
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MemberListTab
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.ui.base.BaseView
import java.util.concurrent.CopyOnWriteArrayList

interface MemberListView : BaseView {
    /**
     * 更新成员列表
     */
    fun setMemberList(memberList: ArrayList<MeetingMember>)

    fun setWaitRoomCount(waitRoomCount: Int)

    fun setWaitRoomTabVisible(visible: Boolean)
    fun showUnJoinLoadError(isError: Boolean)
    fun onUnJoinLoadComplete(isLoadAll: Boolean)
    fun setHandRaised(handRaised: Boolean)
    fun showWaitLoadError(isError: Boolean)
    fun onWaitLoadComplete(isLoadAll: Boolean)
    fun updateMember(member: MeetingMember)
    fun setTabType(event: MemberListTab)

    fun addSessionMember(mMember: SessionMember)
    fun removeSessionMember(mMember: SessionMember)
    fun updateSessionMember(mMember: SessionMember)
    /**
     * Session members arrive as a CopyOnWriteArrayList, while the other list setters take an
     * ArrayList.
     */
    fun setSessionMembers(mMemberList: CopyOnWriteArrayList<SessionMember>)
    fun setWaitingRoomMembers(mMemberList: ArrayList<WaitingRoomMember>)
    /**
     * Role type, online and unjoined counts are separate calls; each one updates only its own figure.
     */
    fun setRoleType(roleType: Int)
    fun setOnlineCount(mOnlineCount: Int)
    fun setUnJoinCount(unJoinCount: Int)
    fun refreshList()
    fun updateDesktopSubscribe(store: ScreenShareStore)

    fun updateMeetingInfo(store: MeetingStateStore)
    /**
     * Supplies a Context to presenter-side code; OpenVideoTask reads it to build its toast text.
     */
    fun getContext3(): Context
}
