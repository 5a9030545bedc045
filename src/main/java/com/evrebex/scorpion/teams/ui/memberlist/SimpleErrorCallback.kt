/*
 * Ignores a MaxRet with code 0; any other code shows the presenter's generic failure toast.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.fenranor.maxme.model.MaxRet

internal class SimpleErrorCallback(
    private val task: ConditionalPresenterAction,
) : (MaxRet) -> Unit {
    override fun invoke(it: MaxRet) {
        if (it.code != 0) {
            task.presenter.showRequestFailToast(it.code)
        }
    }
}
