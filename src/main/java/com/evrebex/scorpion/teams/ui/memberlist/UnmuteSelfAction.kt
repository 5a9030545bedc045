/*
 * Calls muteAllAudio with mute, true and enabled. On a zero result code it stores the
 * unmuteSelfEnabled option as 1 when enabled and 0 otherwise; any other code shows the presenter's
 * failure toast.
 */
package com.evrebex.scorpion.teams.ui.memberlist

/**
 * 调用媒体引擎设置静音状态的后续动作。
 *
 * 成功后在 `meetingInfo` 中记录 `unmuteSelfEnabled` 配置值；
 * 失败时按错误码弹出提示。
 */
internal class UnmuteSelfAction(
    private val presenter: MemberListPresenter,
    private val mute: Boolean,
    private val enabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        presenter.mMediaEngine.muteAllAudio(mute, true, enabled) { ret ->
            if (ret.code == 0) {
                presenter.mMeetingInfo.setOption("unmuteSelfEnabled", if (enabled) 1 else 0)
            } else {
                presenter.showRequestFailToast(ret.code)
            }
        }
    }
}
