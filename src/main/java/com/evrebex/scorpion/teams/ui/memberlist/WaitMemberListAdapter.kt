/*
 * Backs a RecyclerView of waiting-room members, with each row showing a name, an avatar and permit
 * and remove buttons. setMembers swaps the whole list and triggers a full refresh. When the list
 * is empty, the adapter reports a single item of a special view type, so one placeholder row is
 * shown instead. Row button clicks go through PermitClickListener and RemoveClickListener to the
 * shared listener field.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.graphics.Color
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
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.util.dpToPx
import com.synevel.logger.Logger

class WaitMemberListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy. Changes made to it after setMembers only appear
     * once the adapter is notified again.
     */
    private var members: ArrayList<WaitingRoomMember> = ArrayList()

    /**
     * The row click listeners read this when a click happens, so a value set after binding still
     * receives clicks, and a null value makes clicks do nothing.
     */
    var listener: IdActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View? = null
        // EMPTY_VH_TYPE is only returned by getItemViewType when there are no members. Every other
        // type inflates a member row.
        val holder = if (viewType == EMPTY_VH_TYPE) {
            view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.wait_member_list_empty_view, parent, false)
            EmptyViewHolder(view)
        } else {
            view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.layout_wait_member_list_empty_item, parent, false)
            MemberViewHolder(view)
        }
        return holder
    }

    /**
     * 更新数据源并刷新列表
     */
    fun setMembers(dataSource: ArrayList<WaitingRoomMember>) {
        members = dataSource
        // A full refresh is needed because the item count can switch between 1 (the placeholder)
        // and the list size.
        notifyDataSetChanged()
    }

    /**
     * Returns 1 for an empty list so the placeholder row appears. For example, three members give
     * 3.
     */
    override fun getItemCount(): Int {
        // 空数据时显示空提示item
        return if (members.isEmpty()) 1 else if (members.isNullOrEmpty()) 0 else members.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder holder needs no binding, so only member rows are filled in.
        if (holder is MemberViewHolder) {
            val member = members[position]
            Logger.verbose(TAG, "onBindViewHolder member: $member")

            holder.nameView.text = member.nickname

            // A uidType of 2 skips avatar loading and shows R.drawable.icon_device.
            if (member.uidType == 2) {
                holder.avatarView.setImageResource(R.drawable.icon_device)
            } else {
                var letterTileDrawable: TextDrawable? = null
                // An empty nickname leaves letterTileDrawable null, which selects the default user
                // placeholder below.
                if (member.nickname.isNotEmpty()) {
                    // The first character is drawn black on a white round tile with a border; for
                    // example, "Alice" gives "A".
                    val firstChar = member.nickname
                        .substring(0, 1)
                    letterTileDrawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.BLACK)
                        .withBorder(
                            dpToPx(
                                holder
                                    .itemView
                                    .context
                                    .resources
                                    .getDimension(R.dimen.ml_px_2)
                            )
                        )
                        .endConfig()
                        .buildRound(firstChar, Color.WHITE)
                }

                // If Glide throws, the letter tile is set directly. It is null when the nickname
                // is empty, which clears the image.
                try {
                    // 加载头像，有昵称时以首字母图作占位，否则用默认头像
                    if (letterTileDrawable != null) {
                        Glide.with(holder.itemView.context)
                            .load(member.avatar)
                            .apply(RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                            .placeholder(letterTileDrawable)
                            .into(holder.avatarView)
                    } else {
                        Glide.with(holder.itemView.context)
                            .load(member.avatar)
                            .apply(RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                            .placeholder(R.drawable.icon_user)
                            .into(holder.avatarView)
                    }
                } catch (e: Exception) {
                    holder.avatarView.setImageDrawable(letterTileDrawable)
                }
            }


            // New listeners are attached on every bind because a recycled holder would otherwise
            // still point at its previous member.
            holder.permitButton.setOnClickListener(PermitClickListener(this, member))

            holder.removeButton.setOnClickListener(RemoveClickListener(this, member))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the empty state uses a custom type. Member rows use the default type from the
        // superclass.
        if (members.isEmpty()) return EMPTY_VH_TYPE
        return super.getItemViewType(position)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks up its child views once when constructed, so binding does not repeat findViewById.
     */
    class MemberViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val nameView: AppCompatTextView
        var avatarView: AppCompatImageView
            private set
        var permitButton: AppCompatTextView
            private set
        var removeButton: AppCompatTextView
            private set

        init {
            nameView = mItemView.findViewById(R.id.memberName)
            avatarView = mItemView.findViewById(R.id.memberItemAvatar)
            permitButton = mItemView.findViewById(R.id.itemPermitButton)
            removeButton = mItemView.findViewById(R.id.itemRemoveItem)
        }
    }

    companion object {
        private const val TAG = "WaitMemberListAdapter"
        /**
         * Negative so it stays apart from 0, the default type that member rows get from the
         * superclass.
         */
        private const val EMPTY_VH_TYPE = -1
    }
}
