/*
 * On each change to the self member's permissions, refreshes the button states, the recording flag
 * and the request-speak button, in that order.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger

internal class SelfPermissionObserver(
        private val presenter: BottomMenuPresenter
) : (ArrayList<String>) -> Unit {
    override fun invoke(permissions: ArrayList<String>) {
        Logger.verbose("BottomMenuPresenter", "selfMember permissions $permissions mCloudRecordInfo recordingStatus ${presenter.mCloudRecordInfo.recordStatus}")
        //判断权限的变化，做对应ui的变化
        presenter.updateButtonState()
        // Reads the recording status again from the cloud record info, so a permission change also
        // refreshes this flag.
        presenter.view?.setRecordingState(presenter.mCloudRecordInfo.recordStatus == RecordingState.RECORDING)

        //判断申请发言权限更新视图状态
        presenter.view?.setRequestSpeakEnabled(PermissionUtil.hasPermission(permissions, "requestSpeakEnable"))
    }
}
