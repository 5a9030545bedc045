/*
 * Feeds a RecyclerView of selected contacts, where each row shows a name, an avatar and a close
 * icon. setMembers swaps in a new list and redraws. An empty list is drawn as one placeholder row,
 * which needs getItemCount and getItemViewType to agree, and onCreateViewHolder picks the layout
 * from the view type. Close-icon taps go through MemberItemClickListener2 to itemListener.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.util.dpToPx

class MemberListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives onContactSelected when a row's close icon is tapped; while it is null, taps are
     * ignored.
     */
    internal var itemListener: ContactSelectListener? = null
    private var mMemberListDataSource: ArrayList<ContactsBean> = ArrayList()

    companion object;

    // viewType -1 is the empty placeholder row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == -1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.member_list_empty_view, parent, false)
            return EmptyViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_selected_member_item, parent, false)
        return MemberViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Reports one row for an empty list so the placeholder typed -1 by getItemViewType has a
        // position to bind; for example, 0 contacts give 1 row and 3 contacts give 3.
        if (mMemberListDataSource.size == 0) {
            return 1
        }
        return mMemberListDataSource.size
    }

    fun setItemListener(listener: ContactSelectListener?) {
        itemListener = listener
    }

    fun setMembers(dataSource: ArrayList<ContactsBean>) {
        // Keeps the caller's list object itself rather than a copy, so later changes to it show
        // only after another notify call.
        mMemberListDataSource = dataSource
        notifyDataSetChanged()
    }

    private fun loadAvatar(memberItemAvatar: AppCompatImageView, member: ContactsBean) {
        // Types 1 to 3 use fixed drawables; any other type loads member.avatar with Glide, cropped
        // to a circle.
        when (member.type) {
            1 -> memberItemAvatar.setImageResource(R.drawable.ic_mh_avatar_img)
            2 -> memberItemAvatar.setImageResource(R.drawable.ic_tc01_avatar_img)
            3 -> memberItemAvatar.setImageResource(R.drawable.ic_msa10_avatar_img)
            else -> {
                var drawable: TextDrawable? = null
                // For a name like "Alice" this builds a round text drawable showing "A", used as
                // both placeholder and error image; an empty name falls back to icon_user.
                if (member.displayName.isNotEmpty()) {
                    val firstChar = member.displayName.substring(0, 1)
                    val config = TextDrawable.builder().beginConfig()
                    config.textColor(-16777216)
                    config.withBorder(dpToPx(memberItemAvatar.context.resources.getDimension(R.dimen.ml_px_2)))
                    drawable = config.endConfig().buildRound(firstChar, -1)
                }
                if (drawable != null) {
                    Glide.with(memberItemAvatar.context)
                        .load(member.avatar)
                        .apply(RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .placeholder(drawable)
                        .error(drawable)
                        .into(memberItemAvatar)
                } else {
                    Glide.with(memberItemAvatar.context)
                        .load(member.avatar)
                        .apply(RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .placeholder(R.drawable.icon_user)
                        .error(R.drawable.icon_user)
                        .into(memberItemAvatar)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MemberViewHolder) {
            // Marks this holder not recyclable, so RecyclerView keeps it out of the recycle pool
            // instead of reusing it for other positions.
            holder.setIsRecyclable(false)
            // Only reached when the list is non-empty, because an empty list yields only the
            // EmptyViewHolder, so position indexes the list directly.
            val member = mMemberListDataSource[position]
            holder.memberName.text = member.displayName
            loadAvatar(holder.memberItemAvatar, member)
            // A fresh listener is set on each bind, capturing the member at this position.
            holder.ivClose.setOnClickListener(MemberItemClickListener2(this, member))
        } else if (holder is EmptyViewHolder) {
            holder.tvEmpty.gravity = 48
            holder.tvEmpty.text = holder.itemView.context.getString(R.string.text_not_choose_member)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (mMemberListDataSource.size == 0) {
            return -1
        }
        // Non-empty lists use the default type for every row, which onCreateViewHolder maps to the
        // member layout.
        return super.getItemViewType(position)
    }

    class MemberViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val memberName: AppCompatTextView = mItemView.findViewById(R.id.memberName)
        var memberItemAvatar: AppCompatImageView = mItemView.findViewById(R.id.memberItemAvatar)
            private set
        var ivClose: AppCompatImageView = mItemView.findViewById(R.id.ivClose)
            private set
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvEmpty: AppCompatTextView = itemView.findViewById(R.id.tvEmpty)
    }
}
