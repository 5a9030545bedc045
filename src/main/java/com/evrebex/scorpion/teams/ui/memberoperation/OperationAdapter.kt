/*
 * Renders each OperationItem as a button, taking its text and color from the item's resource IDs.
 * Each row gets an OperationItemClickListener that reports clicks to the delegate. setOperations
 * replaces the whole list and redraws every row.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R

/**
 * 用于在 RecyclerView 中显示操作选项的适配器。
 * 每个选项以一个按钮形式展示。
 */
class OperationAdapter(private val context: Context) : RecyclerView.Adapter<OperationAdapter.OperationViewHolder>() {

    // 数据源：操作选项列表，每项为 OperationItem。
    private var operations: ArrayList<OperationItem> = arrayListOf()

    // 代理回调：当某个操作项被点击时通知外部。
    var delegate: OperationDelegate? = null

    /**
     * 设置操作数据并刷新界面。
     * @param operationDataSource 操作项列表。
     */
    fun setOperations(operationDataSource: ArrayList<OperationItem>) {
        // Stores the caller's list itself rather than a copy.
        this.operations = operationDataSource
        notifyDataSetChanged() // 通知列表更新
    }

    /**
     * 操作项 ViewHolder，用于持有每个按钮视图。
     */
    class OperationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val button: Button = view.findViewById(R.id.operationButton) // 绑定按钮
    }

    /**
     * 创建 ViewHolder，加载单个按钮项布局。
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperationViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_member_operation_item, parent, false)
        return OperationViewHolder(view)
    }

    /**
     * 将当前位置的数据绑定到按钮上，并设置点击事件。
     */
    override fun onBindViewHolder(holder: OperationViewHolder, position: Int) {
        val item = operations[position]
        holder.button.text = context.getString(item.resId)
        holder.button.setTextColor(context.getColor(item.color))
        // A fresh listener is set on every bind, so a recycled button reports the item now at this
        // position and not the one it first showed.
        holder.button.setOnClickListener(OperationItemClickListener(this, item))
    }

    /**
     * 返回操作项总数。
     */
    override fun getItemCount(): Int = operations.size
}
