/*
 * Shows member operations as a bottom-sheet list. showOperations fills the OperationAdapter, and
 * each row click comes back through onOperationSelected, which dismisses the sheet and forwards
 * the string resource ID to the OperationSelectionListener. The dialog registers itself as the
 * adapter's delegate in init, so callers only set a listener and call showOperations.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 成员操作对话框，提供一组操作选项，并处理用户的选择和取消。
 * @param context 上下文。
 */
class MemberOperationDialog(context: Context) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme), OperationDelegate {

    // 适配器与事件监听：
    // operationAdapter 用于显示操作项列表，operationListener 用于回调用户选择的操作。
    private val operationAdapter = OperationAdapter(context)
    /**
     * Nullable, so a selection made with no listener set still dismisses the dialog and is
     * otherwise dropped.
     */
    private var operationListener: OperationSelectionListener? = null

    init {
        // 初始化对话框，并配置 BottomSheetBehavior 行为。
        this.window?.apply {
            setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        }
        val view = this.layoutInflater.inflate(R.layout.dialog_member_operation, null)
        setContentView(view)
        // The behavior is attached to the container that setContentView wraps the view in, so it
        // is read from the parent and must come after setContentView.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.setSkipCollapsed(true)
        behavior.setHideable(false)

        // 配置 RecyclerView 用于显示操作选项列表，并绑定 Adapter 和 LayoutManager。
        operationAdapter.delegate = this
        findViewById<RecyclerView>(R.id.operationRecycleView)!!.apply {
            adapter = operationAdapter
            layoutManager = LinearLayoutManager(context)
        }

        // 显示对话框后，把内容高度交给 BottomSheetBehavior。
        setOnShowListener(PeekHeightOnShowListener(behavior, view))
        // 设置“取消”按钮的点击事件，关闭对话框。
        findViewById<Button>(R.id.cancelBtn)!!.setOnClickListener(CancelClickListener(this))
    }

    /**
     * 设置用户点击某个操作项后的回调监听器。
     */
    fun setOperationListener(listener: OperationSelectionListener?) {
        this.operationListener = listener
    }

    /**
     * 实现 OperationDelegate 接口方法，当用户点击某操作项时被调用。
     * @param stringId 被选中的操作项对应的字符串资源ID。
     */
    override fun onOperationSelected(stringId: Int) {
        // Dismissed first, so the listener runs while this sheet is already closing.
        dismiss() // 选定后收起对话框
        operationListener?.onOperationConfirmed(stringId)
    }

    /**
     * 设置操作列表内容和取消按钮。
     *
     * @param operations 一个 OperationItem 列表，定义要显示的操作选项。
     * @param cancelTitle 取消按钮的标题，默认为“取消”文本；若为空，则隐藏取消按钮。
     */
    fun showOperations(operations: ArrayList<OperationItem>, cancelTitle: String = context.getString(R.string.cancel)) {
        // The adapter keeps this list by reference; later changes to it only appear after another
        // showOperations call.
        operationAdapter.setOperations(operations)

        // 根据是否传入 cancelTitle 决定是否展示取消按钮
        if (cancelTitle.isNotEmpty()) {
            findViewById<Button>(R.id.cancelBtn)!!.apply {
                text = cancelTitle
                visibility = View.VISIBLE
            }
        } else {
            findViewById<Button>(R.id.cancelBtn)!!.apply {
                visibility = View.GONE
            }
        }
    }
}
