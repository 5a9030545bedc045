/*
 * Builds a sign dialog whose layout depends on the context it is created with, and wires its
 * confirm button to the caller's callback. At construction, if a meeting component and shared
 * store are available, it subscribes to the store's dialog stream on the main thread and closes
 * itself when ALERT_SIGN arrives. dismissDialog closes the view and then disposes that
 * subscription.
 */
package com.evrebex.scorpion.teams.ui.dialog.sign

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.dialog.customdialog.BaseDialog
import com.synevel.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SignDialog constructor(context: Context, onConfirmCallback: () -> Unit) :
    BaseDialog(context) {

    /**
     * 内容view
     */
    private val contentView = if (context is Activity && context !is MeetingActivity) {
        // An Activity other than MeetingActivity gets dialog_sign_main; MeetingActivity or a
        // non-Activity context falls through to dialog_sign below.
        LayoutInflater.from(context).inflate(R.layout.dialog_sign_main, null)
    } else {
        LayoutInflater.from(context).inflate(R.layout.dialog_sign, null)
    }

    /**
     * Declared above init, so this null initializer runs first and does not wipe out the
     * subscription created there.
     */
    private var disposables: CompositeDisposable? = null

    fun showDialog() {
        // Skips a second show while the dialog is visible; errors from showView are only logged
        // and not rethrown.
        if (!isShowing()) {
            try {
                super.showView(contentView)
            } catch (e: Exception) {
                Logger.debug("show dialog error: $e")
            }

        }
    }

    /**
     * 关闭弹窗并取消订阅
     */
    fun dismissDialog() {
        super.dismiss()
        disposables?.dispose()
        disposables = null
    }

    init {
        // The listener only runs the callback and does not dismiss the dialog itself.
        contentView.findViewById<AppCompatTextView>(R.id.confirmBtn)
            .setOnClickListener(ConfirmClickListener(onConfirmCallback))
        setCancelable(false)
        val meetingComponent = MeetingGraph.meetingComponent
        // If either the component or its shared store is null, no subscription is made, and
        // ALERT_SIGN will then never close this dialog.
        meetingComponent?.run {
            getSharedStore()?.run {
                disposables?.dispose()
                disposables = CompositeDisposable()
                disposables?.also { dis ->
                    // 收到 ALERT_SIGN 时关闭弹窗
                    dis.add(
                        this.dialog
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                if (it == DialogStore.DialogType.ALERT_SIGN) {
                                    dismissDialog()
                                }
                            }
                    )
                }
            }
        }

    }
}
