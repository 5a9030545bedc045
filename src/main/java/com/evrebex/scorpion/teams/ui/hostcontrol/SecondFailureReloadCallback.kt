/*
 * Reports a failed MaxRet result: any nonzero code makes the presenter show its failure toast,
 * while code 0 is ignored.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import com.fenranor.maxme.model.MaxRet

/**
 * @ClassName: <SecondFailureReloadCallback>
 * @Description: 失败回调
 */
class SecondFailureReloadCallback(private val presenter: HostOperationPresenter) :
    (MaxRet) -> Unit {

    override fun invoke(it: MaxRet) {
        if (it.code != 0) {
            presenter.showFailureToast()
        }
    }
}
