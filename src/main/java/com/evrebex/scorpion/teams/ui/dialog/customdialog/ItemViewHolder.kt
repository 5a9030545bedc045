/*
 * Caches a row's text, logo and selection views, found once per holder; every layout it wraps
 * needs all three ids, or construction fails on the non-null properties.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    val textView: AppCompatTextView = itemView.findViewById(R.id.text)
    val logoView: AppCompatImageView = itemView.findViewById(R.id.logo)
    val selectView:AppCompatImageView = itemView.findViewById(R.id.ivSelect)
}
