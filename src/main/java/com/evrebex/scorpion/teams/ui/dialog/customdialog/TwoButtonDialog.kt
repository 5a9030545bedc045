/*
 * Builds a dialog with a title, body text, a confirm button and an optional cancel button, where
 * each button runs its callback and then closes the dialog. show subscribes to the shared store's
 * dialog stream and closes the dialog on matching events, and cancelable2 decides whether
 * UNSPECIFIED counts as one of them. close dismisses the dialog and disposes that subscription.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore.DialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore.MeetingFlags
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class TwoButtonDialog(context: Context,
                           title:String,
                           subText:String,
                           private val type:DialogType,
                           onConfirmCallback: () -> Unit,
                           onCancelCallback: () -> Unit,
                           confirmButtonText:String="",
                           cancelButtonText:String = context.getString(R.string.cancel),
                           private  val cancelable2:Boolean = true,
                           dimAmount:Float = 0.7F): BaseDialog(context, dimAmount = dimAmount) {
    private val view: View
    /**
     * Set by show and cleared by close, so it is non-null only between a show and the next close.
     */
    private var disposables: CompositeDisposable? = null

    init {
        view = when (context) {
                is com.evrebex.scorpion.teams.ui.MeetingActivity -> LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null)
                is android.app.Activity -> LayoutInflater.from(context).inflate(R.layout.dialog_two_button_main, null)
                else -> LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null)
            }

        if(title.isEmpty()) {
            view.findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.title).text = title
        }

        view.findViewById<TextView>(R.id.subText).text = subText

        val confirmButton = view.findViewById<TextView>(R.id.confirmBtn)
        // An empty confirmButtonText keeps the layout's own button text.
        if(confirmButtonText.isNotEmpty()) confirmButton.text = confirmButtonText

        val cancelButton = view.findViewById<TextView>(R.id.cancelBtn)
        // The cancel text defaults to the cancel string resource; an empty string hides the
        // button, though its listener is still attached below.
        if(cancelButtonText.isNotEmpty()) {
            cancelButton.text = cancelButtonText
            cancelButton.visibility = View.VISIBLE
        } else {
            cancelButton.visibility = View.GONE
        }

        cancelButton.setOnClickListener(CancelButtonListener(this, onCancelCallback))
        confirmButton.setOnClickListener(ConfirmButtonListener(this, onConfirmCallback))

        // This is fixed whatever cancelable2 holds, because cancelable2 only decides whether
        // UNSPECIFIED store events close the dialog.
        setCancelable(false)
    }


    fun close() {
        super.dismiss()
        disposables?.dispose()
        disposables = null
    }

    fun isCancelable2(): Boolean {
        return cancelable2
    }

    fun show() {
        // Returns without showing while MeetingFlags.isDialogOpen is set; otherwise close runs
        // first, so an earlier subscription is disposed before a new one is made.
        if(MeetingFlags.isDialogOpen)return
        this.close()
        MeetingGraph.meetingComponent?.run {
            getSharedStore()?.run {
                disposables?.dispose()
                disposables = CompositeDisposable()
                disposables?.add(dialog.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // 可取消时，未指定类型的事件也会关闭弹窗
                    if (if(this@TwoButtonDialog.isCancelable2()){(it == DialogType.UNSPECIFIED ||it == DialogType.CLOSE_ON_STATE_CHANGE || it == this@TwoButtonDialog.type)} else {(it == DialogType.CLOSE_ON_STATE_CHANGE || it == this@TwoButtonDialog.type)}){
                        this@TwoButtonDialog.close()
                    }
                })
            }
        }
        // A failed show is only logged, and the subscription stays until close runs.
        try {
            super.showView(view)
        } catch (ex: Exception) {
            Logger.debug("show dialog error: $ex")
        }


    }

}
