/*
 * Mutes or unmutes one member's speaker through the media engine, depending on enable, and both
 * branches handle the result the same way.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal class MemberControlTask(
    private val presenter: MemberListPresenter,
    private val enable: Boolean,
    private val memberId: String,
) : () -> Unit {
    override fun invoke() {
        if (enable) {
            presenter.mMediaEngine.unmuteSpeaker(memberId, {
                // Success (0) and code 403111032 stay silent; any other code shows the generic
                // failure toast.
                if (it.code != 0 && it.code != 403111032) {
                    presenter.showRequestFailToast(it.code)
                }
                Unit
            })
        } else {
            presenter.mMediaEngine.muteSpeaker(memberId, {
                if (it.code != 0 && it.code != 403111032) {
                    presenter.showRequestFailToast(it.code)
                }
                Unit
            })
        }
    }
}
