/*
 * Copies the meeting number, as displayed on the info sheet, to the clipboard, then shows a
 * centered toast and schedules a statistics event.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class CopyNumberClickListener(
    private val dialog: MeetingInfoSheet,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(v: View?) {
        //复制会议号
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText(
            "FenraNor",
            dialog.findViewById<TextView>(R.id.infoMeetingNumber)!!.text
        )
        // With no clipboard service the copy is skipped, but the toast and event below still
        // follow.
        cmb?.setPrimaryClip(clipData)
        //给出复制成功的提示
        val toastText = context.getString(R.string.toast_copy_number)
        ToastManager.show(context, toastText, ToastManager.ToastPosition.CENTER)
        //数据上报
        FridayStatisticsModule.scheduleEvent(
"mob_inMeeting_information_copyNumber")
    }
}
