/*
 * Backs the bottom-menu RecyclerView. setDataSource copies a list of MenuItem and redraws every
 * row. Binding fills in the title, color, icon and view id. Each row's click listener passes the
 * item's name to the callback set through setCallback.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.menu.MenuItem

class MenuAdapter : RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder>() {
    class MenuItemViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val titleView: AppCompatTextView = mItemView.findViewById(R.id.textView)
        val iconView: AppCompatImageView = mItemView.findViewById(R.id.image)
    }

    /**
     * The adapter owns this copy, so changes to the caller's list show up only after another
     * setDataSource call.
     */
    private val dataSource = ArrayList<MenuItem>()
    /**
     * The callback is read at click time, so one set after binding still applies; while it is
     * null, clicks do nothing.
     */
    internal var callback: ((String) -> Unit)? = null
        private set

    override fun getItemCount(): Int {
        return dataSource.size
    }

    fun setDataSource(dataSource: ArrayList<MenuItem>) {
        this.dataSource.clear()
        this.dataSource.addAll(dataSource)
        notifyDataSetChanged()
    }

    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_bottom_menu_item_view, parent, false)
        return MenuItemViewHolder(itemView)
    }

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        val bean = dataSource[position]
        // The row's view id becomes the item id, which is not an R.id value, hence the
        // ResourceType suppression.
        holder.itemView.id = bean.id
        holder.titleView.text = bean.name
        // A textColor of -1 selects the default white resource; any other value is read as a color
        // resource id.
        if (bean.textColor == -1) {
            holder.titleView.setTextColor(holder.itemView.context.getColor(R.color.ml_color_FFFFFF))
        } else {
            holder.titleView.setTextColor(holder.itemView.context.getColor(bean.textColor))
        }
        holder.iconView.setImageResource(bean.resourceId)
        holder.itemView.setOnClickListener(MenuItemClickListener(this, bean))
    }
}
