package com.evrebex.scorpion.teams.ui.automute

import com.fenranor.maxme.model.MaxRet

class ResponseCheckHandler(private val owner: MeetingControlBottomPresenter) : (MaxRet) -> Unit {

    override fun invoke(response: MaxRet) {
        handleResponse(response)
    }

    fun handleResponse(response: MaxRet) {
        // Any nonzero code counts as failure. Code 0 is success and does nothing.
        if (response.code != 0) {
            owner.handleFailure()
        }
    }
}
