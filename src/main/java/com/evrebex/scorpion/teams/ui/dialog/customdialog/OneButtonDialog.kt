/*
 * Shows a message with a single confirm button that closes the dialog, choosing its layout by
 * whether the context is MeetingActivity, a non-Activity context or another Activity. Unlike
 * EditTextDialog, it subscribes to the shared store in init, not in show, and closes only on
 * UNSPECIFIED. close disposes that subscription and show does not renew it, so the instance stops
 * reacting to the store after its first close.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class OneButtonDialog(context: Context, subText: String) :
    BaseDialog(context) {
    private val contentView: View
    private var subscriptions: CompositeDisposable? = null

    /**
     * Works before or after show, because contentView is inflated during construction.
     */
    fun setSubText(subText: String) {
        contentView.findViewById<TextView>(R.id.subText).text = subText
    }

    fun close() {
        dismiss()
        subscriptions?.dispose()
        subscriptions = null
    }

    fun show() {
        // Skips showing while the shared flag reports an open dialog or while this dialog is
        // already showing. A failure inside showView is logged and ignored.
        if (DialogStore.MeetingFlags.isDialogOpen) {
            return
        }
        if (!this.isShowing()) {
            try {
                showView(contentView)
            } catch (e: Exception) {
                Logger.debug("show dialog error: $e")
            }
        }
    }

    init {
        val activity = context as? Activity
        contentView = if (activity is MeetingActivity || activity == null) {
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_one_button, null)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_one_button_main, null)
        }
        contentView.findViewById<TextView>(R.id.subText).text = subText
        contentView.findViewById<TextView>(R.id.confirmBtn)
            .setOnClickListener(DismissClickListener(this))
        setCancelable(false)
        // With no meeting component there is no store subscription, so only the button, the caller
        // or the foreground check can close the dialog.
        val component = MeetingGraph.meetingComponent
        component?.getSharedStore()?.apply {
            subscriptions?.dispose()
            subscriptions = CompositeDisposable()
            subscriptions?.add(dialog.observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (it == DialogStore.DialogType.UNSPECIFIED) {
                    close()
                }
            })
        }
    }
}
