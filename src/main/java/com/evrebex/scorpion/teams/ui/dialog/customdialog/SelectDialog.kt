/*
 * Shows a list of items of any type in a RecyclerView inside a dialog and reports the tapped item
 * through selectedCallback. The caller's itemViewCallback fills in each row's views. Each row's
 * click listener goes through the delegate of ItemAdapter back to this dialog's onResult. A
 * subscription to the shared store's dialog stream is made once, at construction, and closes the
 * dialog on UNSPECIFIED events; close disposes it. Tapping an item does not close the dialog, but
 * tapping the root view does.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore.MeetingFlags
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SelectDialog<T>(context: Context, list:ArrayList<T>, val itemViewCallback: (ItemViewHolder, T) -> Unit, private val selectedCallback: (T) -> Unit):
        BaseDialog(context), ResultCallback<T>
{
    private val view: View
    /**
     * Filled once in init, not in show, so after close has disposed it and set it to null, a later
     * show runs without a store subscription.
     */
    private var disposables: CompositeDisposable? = null

        init {
            view = when (context) {
                is MeetingActivity -> LayoutInflater.from(context).inflate(R.layout.dialog_recycler_view, null)
                is android.app.Activity -> LayoutInflater.from(context).inflate(R.layout.dialog_recycler_view_main, null)
                else -> LayoutInflater.from(context).inflate(R.layout.dialog_recycler_view, null)
            }

            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            val adapter = ItemAdapter(context, list)
            // The dialog itself is the adapter's delegate, so row taps reach onResult.
            adapter.setOperationDelegate(this)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)

            // When the meeting component or its shared store is null, the dialog is built without
            // any store subscription.
            MeetingGraph.meetingComponent?.run {
                getSharedStore()?.run {
                   disposables?.dispose()
                    disposables = CompositeDisposable()
                    disposables?.add(dialog.observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (it == DialogStore.DialogType.UNSPECIFIED) this@SelectDialog.close()
                    })
                }
            }

            view.setOnClickListener(DismissClickListener2(this))

            setCancelable(true)
    }

    override fun onResult(value: T) {
        selectedCallback.invoke(value)
    }

    fun close() {
        super.dismiss()
        disposables?.dispose()
        disposables = null
    }

    fun show() {
        // Nothing is shown while MeetingFlags.isDialogOpen is set, and a dialog that is already
        // showing is not shown a second time.
        if(MeetingFlags.isDialogOpen)return
        if (!isShowing()) {
            try {
                super.showView(view)

            } catch (ex: Exception) {
                Logger.debug("show dialog error: $ex")
            }


        }
    }

    inner class ItemAdapter(private val context: Context, private val items:ArrayList<T>) : RecyclerView.Adapter<ItemViewHolder>() {
        internal var delegate: ResultCallback<T>? = null
            private set

        fun setOperationDelegate(operationDelegate: ResultCallback<T>) {
            delegate = operationDelegate
        }

        override fun getItemCount(): Int = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (context) {
                is MeetingActivity -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_view, parent, false))
                is Activity -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_view_main, parent, false))
                else -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_view, parent, false))
            }

        }
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            itemViewCallback(holder, item)
            // Rows are recycled, so the listener is replaced on every bind to point at the item
            // now in this position; a view rebound from position 0 to position 5 then reports
            // items[5].
            holder.itemView.setOnClickListener(ItemClickListener(this, item))
        }
    }
}
