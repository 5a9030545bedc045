/*
 * RecyclerView adapter for session members who have not joined. It shows one placeholder row when
 * the list is empty, and one row per member otherwise. Each member row shows the nickname, an
 * avatar and a colored call-status label chosen from absentReason. Clicking a row passes that
 * member to the registered SessionMemberSelectListener. Callers can replace the whole list or add,
 * update and remove single members, and each change triggers a RecyclerView notification.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.evrebex.scorpion.teams.util.dpToPx
import com.synevel.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList

class UnJoinMemberListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "UnJoinMemberListAdapter"
    }

    /**
     * Because this is a CopyOnWriteArrayList, each write copies the backing array, and iterations
     * such as find work on a snapshot.
     */
    private var members: CopyOnWriteArrayList<SessionMember> = CopyOnWriteArrayList()
    /**
     * This can be null, in which case clicks on rows are logged but reach no one.
     */
    private var listener: SessionMemberSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The -1 type comes from getItemViewType when the list is empty and selects the
        // placeholder layout. Every other type inflates a member row.
        if (viewType == -1) {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.wait_member_list_empty_view, parent, false)
            return EmptyViewHolder(layout)
        }
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_un_join_member_item, parent, false)
        return MemberViewHolder(layout)
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item, which lets the placeholder row be drawn; otherwise
        // the count equals the number of members.
        return if (members.isEmpty()) 1 else if (members.isEmpty()) 0 else members.size
    }

    /**
     * 设置事件监听
     */
    fun setListener(listener: SessionMemberSelectListener?) {
        this.listener = listener
    }

    /**
     * 设置与会成员dataSource
     */
    fun setMembers(dataSource: CopyOnWriteArrayList<SessionMember>) {
        // This keeps the caller's list reference rather than a copy, so later writes the caller
        // makes show up here without any notify call.
        members = dataSource
        notifyDataSetChanged()
    }

    fun addMember(newMember: SessionMember) {
        Logger.verbose(TAG, "addMember newMember: $newMember")
        // The lookup relies on SessionMember's equals. A matching entry is replaced in place and
        // redrawn; otherwise the new member is appended at the end.
        val indexOfNewMember = members.indexOf(newMember)
        if (indexOfNewMember > -1) {
            members[indexOfNewMember] = newMember
            notifyItemChanged(indexOfNewMember)
        } else {
            members.add(newMember)
            notifyItemInserted(members.size)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // 与会成员
        if (holder is MemberViewHolder) {
            // 更新成员UI和回调
            val member = members[position]
            Logger.verbose(TAG, "onBindViewHolder member: $member")
            holder.nameView.text = member.nickname
            // A member with a non-empty deviceId always gets the fixed device icon, and only the
            // others go through avatar loading.
            if (member.deviceId.isNullOrEmpty().not()) {
                holder.avatarView.setImageResource(R.drawable.icon_device)
            } else {
                // logo设置
                var drawable: Drawable? = null
                if (member.nickname.isNotEmpty()) {
                    // The first character of the nickname becomes the text of the round
                    // placeholder, so "abc" gives "a". An empty nickname leaves drawable null, and
                    // icon_user is then used as the placeholder.
                    val displayName = member.nickname.substring(0, 1)
                    val builder = TextDrawable.builder()
                        .beginConfig()
                    builder.textColor(Color.BLACK)
                    builder.withBorder(dpToPx(holder.itemView.context.resources.getDimension(R.dimen.ml_px_2)))
                    drawable = builder.endConfig()
                        .buildRound(displayName, Color.WHITE)
                }
                // Glide loads member.avatar with a circle crop and shows the placeholder until the
                // image arrives. If the call throws, the catch sets the letter drawable directly,
                // and that drawable is null when the nickname is empty.
                try {
                    if (drawable != null) {
                        Glide.with(holder.itemView.context)
                            .load(member.avatar)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .placeholder(drawable)
                            .into(holder.avatarView)
                    } else {
                        Glide.with(holder.itemView.context)
                            .load(member.avatar)
                            .apply(RequestOptions.bitmapTransform(
                                CircleCrop()))
                            .placeholder(R.drawable.icon_user)
                            .into(holder.avatarView)
                    }
                } catch (_: Exception) {
                    holder.avatarView.setImageDrawable(drawable)
                }
            }
            // absentReason 0 shows the calling text in green. Values 1, 2, 4 and 6 each show their
            // own message in red. Any other value hides the label and clears its text, so a
            // recycled row keeps no stale status.
            when (member.absentReason) {
                0 -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setTextColor(holder.itemView.context.getColor(R.color.ml_color_1EBE11))
                    holder.statusView.text =
                        holder.itemView.context.getString(R.string.text_calling)
                }

                1 -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setTextColor(holder.itemView.context.getColor(R.color.font_color_status_red))
                    holder.statusView.text =
                        holder.itemView.context.getString(R.string.text_call_reject)
                }

                2 -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setTextColor(holder.itemView.context.getColor(R.color.font_color_status_red))
                    holder.statusView.text =
                        holder.itemView.context.getString(R.string.text_call_un_accept)
                }

                4 -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setTextColor(holder.itemView.context.getColor(R.color.font_color_status_red))
                    holder.statusView.text =
                        holder.itemView.context.getString(R.string.text_call_fail)
                }

                6 -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setTextColor(holder.itemView.context.getColor(R.color.font_color_status_red))
                    holder.statusView.text =
                        holder.itemView.context.getString(R.string.text_call_busy)
                }

                else -> {
                    holder.statusView.visibility = View.GONE
                    holder.statusView.text = ""
                }
            }
            // A new listener is set on each bind, so a recycled row always reports the member it
            // was last bound to.
            holder.itemView.setOnClickListener {
                Logger.verbose(TAG, "item click member: $member")
                listener?.onMemberSelected(member)
            }
            return
        }

        // 与会占位
        if (holder is EmptyViewHolder) {
            // The placeholder row only needs its text set; it has no click handling.
            holder.emptyText.text = holder.itemView.context.getString(
                R.string.text_no_un_join_member
            )
            return
        }
    }

    /**
     * 更新与会成员
     */
    fun updateMember(
        id: String,
        newMember: SessionMember
    ) {
        // This method matches by id, not by equals. find returns the first member with that id, or
        // null when there is none.
        val oldMember: SessionMember? = members.find { it.id == id }
        Logger.verbose(
            TAG,
            "updateUnJoinDMember newMember: $newMember oldMember: $oldMember"
        )
        // For a null oldMember, indexOf returns -1 because the list holds no nulls, so nothing is
        // replaced or notified.
        val indexOfOldMember = members.indexOf(oldMember)
        if (indexOfOldMember > -1) {
            members[indexOfOldMember] = newMember
            notifyItemChanged(indexOfOldMember + 1, 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (members.isEmpty()) {
            return -1;
        }
        // When the list is not empty, this returns the default view type of 0, which is what
        // onCreateViewHolder uses to inflate a member row.
        return super.getItemViewType(position)
    }

    fun removeMember(leaveMember: SessionMember) {
        Logger.verbose(TAG, "removeMember member: $leaveMember")
        // The index is read before the removal, because after removal the member can no longer be
        // found in the list.
        val indexOfLeaveMember = members.indexOf(leaveMember)
        if (indexOfLeaveMember > -1) {
            members.remove(leaveMember)
            notifyItemRemoved(indexOfLeaveMember + 1)
        }
    }

    /**
     * 未加入ViewHolder
     */
    class MemberViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val nameView: AppCompatTextView = mItemView.findViewById(R.id.memberName)
        var avatarView: AppCompatImageView = mItemView.findViewById(R.id.memberItemAvatar)
        var statusView: AppCompatTextView = mItemView.findViewById(R.id.status)
    }

    /**
     * 未加入占位ViewHolder
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyText: AppCompatTextView = itemView.findViewById(R.id.tvEmpty)
    }

}
