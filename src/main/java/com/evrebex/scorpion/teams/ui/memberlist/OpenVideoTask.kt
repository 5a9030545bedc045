/*
 * Asks the media engine to open or close one member's remote video, then reports the outcome as a
 * toast chosen by allowVideo and the returned code.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.CallPlatformChecker
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.StringUtils
import com.fenranor.maxme.model.MaxRet

internal class OpenVideoTask(
    private val presenter: MemberListPresenter,
    private val memberId: String,
    private val allowVideo: Boolean,
) : () -> Unit {
    override fun invoke() {
        presenter.mMediaEngine.openRemoteVideo(memberId, allowVideo, { ret: MaxRet ->
            if (allowVideo && ret.code == 0) {
                // 显示当前操作相关的提示语
                val context = presenter.view?.getContext3()
                // The member is looked up in the meeting store only when the result arrives; if
                // the presenter has no view or the member is no longer listed, no toast appears.
                val member = presenter.mMeetingInfo.members.firstOrNull { it.uid == memberId }
                if (context != null && member != null) {
                    // Device-type members get a fixed message; others get one that names them by
                    // nickname, shortened with StringUtils.ellipsize.
                    val message = if (CallPlatformChecker.isDeviceCallType(member.platformType)) {
                        context.getString(R.string.host_device_member_invite_open_video)
                    } else {
                        context.getString(
                            R.string.host_member_invite_open_video,
                            StringUtils.ellipsize(member.getNicknameValue())
                        )
                    }
                    ToastManager.show(
                        context, message, ToastManager.ToastPosition.CENTER
                    )
                }
            } else if (allowVideo && ret.code == 403111064) {
                // 没打开成功，而且是SIP成员
                presenter.showToast(R.string.toast_sip_member_can_not_open_video)

            } else if (ret.code != 0) {
                // Reached by any failed close and by failed opens with codes other than 403111064;
                // a successful close shows nothing.
                presenter.showRequestFailToast(ret.code)
            }
            Unit
        })
    }
}
