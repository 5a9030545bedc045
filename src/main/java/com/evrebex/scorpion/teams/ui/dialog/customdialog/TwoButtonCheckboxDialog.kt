/*
 * Builds a non-cancelable dialog with a title, sub text, a checkbox row and confirm and cancel
 * buttons, and ties its lifetime to a shared dialog-state stream. The init block fills the
 * inflated layout and attaches listener objects, handing the confirm listener both the callback
 * and the checkbox view. show subscribes to the store's dialog stream on the main thread before
 * showing the view, and close dismisses the dialog and disposes that subscription.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.MeetingActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class TwoButtonCheckboxDialog(
    context: Context,
    title: String,
    subText: String,
    private val type: DialogStore.DialogType,
    checkboxText: String,
    checked: Boolean,
    confirmButtonText: String = "",
    cancelButtonText: String = "",
    onConfirmCallback: (Boolean) -> Unit,
    onCancelCallback: () -> Unit,
    checkboxVisible: Boolean = true
) : BaseDialog(context) {
    /**
     * MeetingActivity, or any context that is not an Activity, gets
     * dialog_two_button_one_checkbox; every other Activity gets the _main layout. Both are
     * inflated with no parent.
     */
    private val view = if (context is MeetingActivity || context !is Activity) LayoutInflater.from(context).inflate(
            R.layout.dialog_two_button_one_checkbox,
            null
    ) else LayoutInflater.from(context).inflate(
            R.layout.dialog_two_button_one_checkbox_main,
            null
    )
    /**
     * Null until show subscribes, and set back to null once close
     * closes the dialog.
     */
    private var disposables: CompositeDisposable? = null

    init {
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.subText).text = subText
        view.findViewById<TextView>(R.id.checkboxText).text = checkboxText
        // An empty button text falls back to a string resource, so with the default "" arguments
        // the buttons read confirm and cancel.
        view.findViewById<TextView>(R.id.confirmBtn).text = confirmButtonText.ifEmpty { context.getString(R.string.confirm) }
        view.findViewById<TextView>(R.id.cancelBtn).text = cancelButtonText.ifEmpty { context.getString(R.string.cancel) }
        view.findViewById<TextView>(R.id.cancelBtn).setOnClickListener(
            ButtonClickListener(this, onCancelCallback)
        )
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        checkbox.isChecked = checked
        // GONE removes the whole checkbox row from layout, but the checkbox keeps the passed
        // checked value.
        view.findViewById<RelativeLayout>(R.id.checkboxLayout).visibility=if (checkboxVisible) View.VISIBLE else View.GONE
        view.findViewById<RelativeLayout>(R.id.checkboxLayout).setOnClickListener(
            CheckBoxToggleListener(checkbox)
        )
        view.findViewById<TextView>(R.id.confirmBtn).setOnClickListener(
            CheckBoxConfirmListener(this, onConfirmCallback, checkbox)
        )
        // Back presses do not dismiss it, so it closes through its buttons, close, or a store
        // event.
        setCancelable(false)
    }

    fun setSubText(subText: String) {
        view.findViewById<TextView>(R.id.subText).text = subText
    }

    fun setTitle(title: String) {
        view.findViewById<TextView>(R.id.title).text = title
    }


    /**
     * Dismisses first, then disposes the subscription and nulls the field; a second call only
     * repeats dismiss because the field is already null.
     */
    fun close() {

        dismiss()
        disposables?.dispose()
        disposables = null
    }

    fun show() {
        val graph = MeetingGraph.meetingComponent
        graph?.getSharedStore()?.let { dialogState ->
            disposables?.dispose()
            disposables = CompositeDisposable()
            disposables?.add(
                dialogState.dialog.observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Closes on UNSPECIFIED, CLOSE_ON_STATE_CHANGE or this dialog's own type;
                        // a dialog built with type A closes when A is emitted but stays open when
                        // some other specific type arrives.
                        if (it == DialogStore.DialogType.UNSPECIFIED ||
                            it ==DialogStore.DialogType.CLOSE_ON_STATE_CHANGE ||
                            it == type
                        ) {
                            close()
                        }
                    }
            )
        }
        // Shown even when meetingComponent or getSharedStore() is null; the dialog then has no
        // auto-close subscription.
        showView(view)
    }
    /**
     * Changes the checkbox view directly, the same view the confirm listener was given in init.
     */
    fun setCheckboxChecked(isChecked:Boolean){
        view.findViewById<CheckBox>(R.id.checkbox).isChecked=isChecked
    }
}
