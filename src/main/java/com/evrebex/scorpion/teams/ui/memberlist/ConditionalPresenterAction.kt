/*
 * Starts or withdraws the local user's speaking request, depending on the flag given at
 * construction.
 */
package com.evrebex.scorpion.teams.ui.memberlist

class ConditionalPresenterAction(
    val presenter: MemberListPresenter,
    private val isEnabled: Boolean
) : Function0<Unit> {

    /**
     * Either result reaches the toast only when the code is nonzero.
     */
    override fun invoke() {
        if (isEnabled) {
            // This action is passed to the callback. Because the presenter is a public field, code
            // holding the action can reach it.
            presenter.mConferenceControl.requestSpeaking(SimpleErrorCallback(this))
        } else {
            presenter.mConferenceControl.revokeSpeakingRequest {
                // A code of 0 counts as success and shows nothing.
                if (it.code != 0) {
                    presenter.showRequestFailToast(it.code)
                }
            }
        }
    }
}
