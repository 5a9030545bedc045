/*
 * Shows a confirmation dialog before clearing marks. The dialog is built on first use and kept in
 * view.customDialog, so later calls show the same dialog again. Its two callbacks are a
 * NetworkCheckAction wrapping this action and EmptyAction.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog

/**
 * 显示清除标注的确认对话框
 */
internal class ClearMarkAction(internal val view: DesktopSubscribeRootView) : () -> Unit {
    override fun invoke() {
        if (view.customDialog == null) {
            view.customDialog = TwoButtonDialog(
                view.context,
                view.context.getString(R.string.title_clear_mark),
                view.context.getString(R.string.subtext_clear_mark),
                DialogStore.DialogType.CLEAR_MARK,
                NetworkCheckAction(this),
                EmptyAction
            )
        }
        view.customDialog?.show()
    }
}
