/*
 * Checks a MaxRet result and, only when its code is not 0, asks the presenter to show the failure
 * toast.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import com.fenranor.maxme.model.MaxRet

/**
 * @ClassName: <ThirdFailureReloadCallback>
 * @Description: 失败回调
 */
class ThirdFailureReloadCallback(private val presenter: HostOperationPresenter) : (MaxRet) -> Unit {

    override fun invoke(it: MaxRet) {
        if (it.code != 0) {
            presenter.showFailureToast()
        }
    }

}
