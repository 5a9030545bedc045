/*
 * Asks the media engine to open one remote member's audio and reports the outcome through the
 * presenter. A nonzero result code shows the presenter's failure toast. When a tip was requested
 * and the code is zero, a centered toast tells the host that the member was invited to turn audio
 * on.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.CallPlatformChecker
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.StringUtils

/**
 * 设置成员语音的后续动作。
 *
 * 调用 `mediaEngine.openRemoteAudio`，失败时提示错误码；
 * [showTip] 为 true 且成功时显示邀请打开语音的 toast。
 */
internal class InviteMemberAction(
    private val presenter: MemberListPresenter,
    private val userId: String,
    private val showTip: Boolean,
) : () -> Unit {
    override fun invoke() {
        presenter.mMediaEngine.openRemoteAudio(userId, showTip) { ret ->
            if (ret.code != 0) {
                presenter.showRequestFailToast(ret.code)
            }
            if (showTip && ret.code == 0) {
                val context = presenter.view?.getContext3()
                val memberInfo = presenter.mMeetingInfo.members.firstOrNull { it.uid == userId }
                // The tip is shown only when the view gives a context and the member is still in
                // the meeting info; if either is missing, nothing is shown.
                if (context != null && memberInfo != null) {
                    // Device-type members get a fixed message; other members get a message that
                    // includes their nickname, shortened by StringUtils.ellipsize.
                    val content = if (CallPlatformChecker.isDeviceCallType(memberInfo.platformType))
                        context.getString(R.string.host_device_member_invite_open_audio)
                    else
                        context.getString(
                            R.string.host_member_invite_open_audio,
                            StringUtils.ellipsize(memberInfo.getNicknameValue())
                        )
                    ToastManager.show(context, content, ToastManager.ToastPosition.CENTER)
                }
            }
        }
    }
}
