package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

/**
 * 监听：本人切换角色回调
 */
class SelfRoleListener(private val presenter: MemberListPresenter, private val view: MemberListView) :
    Function1<IMeetingEngine.RoleInfo, Unit> {
    /**
     * Runs on every role change of the local member; the view gets the role type for every role
     * type, before the check on type 3.
     */
    override fun invoke(curRole: IMeetingEngine.RoleInfo) {
        Logger.verbose("MemberListPresenter", "selfMember roleType ${curRole.type}")
        view.setRoleType(curRole.type)
        // 角色类型 3 时关闭邀请入口，否则清空搜索
        if (curRole.type != 3) {
            presenter.searchWaitingRoomMembers(true, "")
        } else {
            presenter.view?.setWaitRoomTabVisible(false)
        }
    }

}
