/*
 * Asks conference control to set the given user's main venue state with the muted flag, then turns
 * the result code into a toast.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R

class SetMemberAudioAction(
    private val presenter: MemberListPresenter,
    private val userId: String,
    private val muted: Boolean
) : Function0<Unit> {

    override fun invoke() {
        presenter.mConferenceControl.setMainVenue(
            userId,
            muted
        ) {
            // Three known codes get specific tips, -1 and 0 show nothing, and any other code gets
            // the generic failure toast.
            when (it.code) {
                403111052 -> {
                    presenter.showToast(R.string.applets_main_venue_tips)
                }
                403111058 -> {
                    presenter.showToast(R.string.applets_main_venue_pstn_tips)
                }
                403111066 -> {
                    presenter.showToast(R.string.applets_main_venue_customizing_the_layout_tips)
                }
                -1, 0 -> {
                }
                else -> {
                    // For example, 403111053 matches no branch above and ends up here with its
                    // code.
                    presenter.showRequestFailToast(it.code)
                }
            }
        }
    }
}
