/*
 * Hands the code of each share result to the presenter's showErrorToast, whatever that code is.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.fenranor.maxme.model.MaxRet

internal class ShareResultHandler(private val presenter: BottomMenuPresenter) : (MaxRet) -> Unit {
    override fun invoke(result: MaxRet) {
        presenter.showErrorToast(result.code)
    }
}
