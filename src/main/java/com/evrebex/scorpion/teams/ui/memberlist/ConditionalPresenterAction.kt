package com.evrebex.scorpion.teams.ui.memberlist

class ConditionalPresenterAction(
    private val presenter: MemberListPresenter,
    private val isEnabled: Boolean
) : Function0<Unit> {

    /**
     * The enable result reaches the toast for every code, 0 included; the disable result only when
     * the code is nonzero.
     */
    override fun invoke() {
        if (isEnabled) {
            presenter.meetingEngine.enable {
                presenter.showRequestFailToast(it.code)
            }
        } else {
            presenter.meetingEngine.disable {
                if (it.code != 0) {
                    presenter.showRequestFailToast(it.code)
                }
            }
        }
    }
}
