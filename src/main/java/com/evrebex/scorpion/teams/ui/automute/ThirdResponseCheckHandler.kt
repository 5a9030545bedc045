/*
 * Shows the presenter's failure toast when a MaxRet code is nonzero; code 0 does nothing at all.
 */
package com.evrebex.scorpion.teams.ui.automute

import com.fenranor.maxme.model.MaxRet

class ThirdResponseCheckHandler(private val owner: MeetingControlBottomPresenter) : (MaxRet) -> Unit {

    override fun invoke(response: MaxRet) {
        handleResponse(response)
    }

    fun handleResponse(response: MaxRet) {
        if (response.code != 0) {
            owner.showFailureToast()
        }
    }
}
