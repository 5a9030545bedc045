/*
 * Handles the whiteboard menu item for a given label. Hosts get a confirmation dialog: the
 * close-whiteboard one when the label equals the toolbar_whiteboard_close string, and the open one
 * for any other label. Everyone else gets a centered host-forbid toast. Each dialog is built once,
 * cached on the view and reused, and both confirm actions call the same presenter
 * toggleWhiteboard.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class WhiteboardToggleAction(
    val view: BottomMenuView,
    val label: String,
) : (Boolean) -> Unit {
    override fun invoke(isHost: Boolean) {
        if (isHost) {
            // The label is compared against the localized string, so it must come from the same
            // resource in the current locale.
            if (label == view.context.getString(R.string.toolbar_whiteboard_close)) {
                // A cached dialog keeps the confirm action of the instance that built it; both
                // confirm actions call toggleWhiteboard, so the outcome is the same.
                if (view.whiteboardDialog == null) {
                    view.whiteboardDialog = TwoButtonDialog(
                        view.context,
                        view.context.getString(R.string.title_close_whiteboard),
                        view.context.getString(R.string.subtext_close_whiteboard),
                        DialogStore.DialogType.CLOSE_WHITEBOARD,
                        CloseWhiteboardConfirm(this),
                        EmptyCloseWhiteboardCallback
                    )
                }
                view.whiteboardDialog?.show()
            } else {
                if (view.hostOnlyDialog == null) {
                    view.hostOnlyDialog = TwoButtonDialog(
                        view.context,
                        view.context.getString(R.string.title_open_whiteboard),
                        view.context.getString(R.string.subtext_open_whiteboard),
                        DialogStore.DialogType.OPEN_WHITEBAORD,
                        OpenWhiteboardConfirm(this),
                        EmptyOpenWhiteboardCallback
                    )
                }
                view.hostOnlyDialog?.show()
            }
        } else {
            ToastManager.show(
                view.context,
                view.context.getString(R.string.toast_host_forbid),
                ToastManager.ToastPosition.CENTER
            )
        }
    }
}
