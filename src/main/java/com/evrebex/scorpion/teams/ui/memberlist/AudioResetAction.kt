/*
 * Resets the permission dialog state to NONE on the fragment's presenter, which it reaches through
 * the owning runnable's owner; nothing happens if there is no presenter.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

internal class AudioResetAction(private val owner: CameraPermissionRunnable) : Function0<Unit> {

    override fun invoke() {
        owner.owner.fragment.presenter?.showPermissionDialog(PermissionDialogType.NONE)
    }
}
