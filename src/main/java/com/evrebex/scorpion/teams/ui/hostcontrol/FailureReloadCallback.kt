/*
 * Shows the presenter's failure toast when a MaxRet result has a nonzero code; code 0 does
 * nothing.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import com.fenranor.maxme.model.MaxRet

/**
 * @ClassName: <FailureReloadCallback>
 * @Description: 失败回调
 */
class FailureReloadCallback(private val presenter: HostOperationPresenter) : (MaxRet) -> Unit {
    override fun invoke(it: MaxRet) {
        if (it.code != 0) {
            presenter.showFailureToast()
        }
    }

}
