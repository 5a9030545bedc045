/*
 * Bottom-sheet dialog offering cancel, leave meeting and end meeting. The two callbacks are not
 * run directly. Each one goes to a click listener that dismisses the dialog first and runs the
 * callback later on the main thread.
 */
package com.evrebex.scorpion.teams.ui.exitmeeting

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.evrebex.scorpion.teams.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExitMeetingDialog(
    context: Context,
    leaveMeeting: () -> Unit,
    dismissMeeting: () -> Unit
) :
    BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {
    init {
        // 设置窗口类型
        window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        // Inflated with no parent; setContentView then places it in the sheet container read
        // below.
        val sheetView = layoutInflater.inflate(R.layout.dialog_exit_meeting, null)
        setContentView(sheetView)
        val parent: View = sheetView.parent as View
        // The behavior belongs to the sheet's parent container, not to the inflated view.
        val behavior = BottomSheetBehavior.from(parent)
        // With skip-collapsed set, dragging down hides the sheet instead of stopping at peek
        // height.
        behavior.setSkipCollapsed(true)
        setOnShowListener(ExitDialogShowListener(behavior, sheetView))
        // !! fails at construction if the layout lacks one of these buttons.
        findViewById<Button>(R.id.cancelBtn)!!.setOnClickListener(CancelClickListener(this))
        findViewById<Button>(R.id.leaveMeetingBtn)!!.setOnClickListener(LeaveClickListener(this, leaveMeeting))
        findViewById<Button>(R.id.dismissMeetingBtn)!!.setOnClickListener(
            FinishClickListener(
                this,
                dismissMeeting
            )
        )
    }
}
