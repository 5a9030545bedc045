/*
 * Marks the mic permission dialog as active on the presenter, then posts the permission check to
 * the fragment's handler to run after 50 ms.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

class MicStartAction(val fragment: MemberListFragment) : Function0<Unit> {

    override fun invoke() {
        fragment.presenter?.showPermissionDialog(PermissionDialogType.MIC)
        fragment.handler.postDelayed(MicPermissionCheckRunnable(this), 50L)
    }
}
