/*
 * Handles a share result the same way as ShareResultHandler: its code goes to showErrorToast.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.fenranor.maxme.model.MaxRet

internal class ShareResultHandlerAlt(private val presenter: BottomMenuPresenter) : (MaxRet) -> Unit {
    override fun invoke(result: MaxRet) {
        presenter.showErrorToast(result.code)
    }
}
