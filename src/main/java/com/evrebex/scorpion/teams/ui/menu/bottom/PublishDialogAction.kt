/*
 * ShareScreenToggle hands this to startDesktopPublish as its callback. When invoked, it shows a
 * desktop-publish confirmation, built once and cached in menuView.voiceDialog. The dialog's
 * confirm runs PublishConfirm, and its other action is a no-op.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

internal class PublishDialogAction(
    val owner: ShareScreenToggle,
) : () -> Unit {
    override fun invoke() {
        // Later invocations reuse the cached dialog instead of building a new one.
        if (owner.menuView.voiceDialog == null) {
            owner.menuView.voiceDialog = TwoButtonDialog(
                owner.menuView.context,
                owner.menuView.context.getString(R.string.title_desktop_publish),
                owner.menuView.context.getString(R.string.subtext_desktop_publish),
                DialogStore.DialogType.START_PUBLISH_IN_WHITEBOARD,
                PublishConfirm(this),
                EmptyPublishCallback,
                owner.menuView.context.getString(R.string.confirm),
                owner.menuView.context.getString(R.string.cancel)
            )
        }
        owner.menuView.voiceDialog?.show()
    }
}
