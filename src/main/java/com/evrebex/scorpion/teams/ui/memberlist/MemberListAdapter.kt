/*
 * Renders each MeetingMember as a MemberItemView2 row and gives every row a new
 * MemberItemPresenter built from the meeting and screen-share stores. setMeetingInfo and
 * setDesktopSubscribeInfo must both run before the first bind, because onBindViewHolder reads
 * those lateinit fields. Row clicks go to listener objects that hold the adapter and the member,
 * and a refresh from an item presenter comes back through onRefresh to the listener's
 * reloadMembers.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.ui.memberlist.item.MemberItemPresenter
import com.evrebex.scorpion.teams.ui.memberlist.item.MemberItemView2

class MemberListAdapter(private val mContext: Context) : RecyclerView.Adapter<MemberListAdapter.MemberViewHolder>(),
    MemberItemPresenter.Delegate {

    /**
     * setMembers stores the caller's list itself, not a copy, so removeMember later removes from
     * that same list object.
     */
    private var mMemberListDataSource: ArrayList<MeetingMember> = ArrayList()

    lateinit var mMeetingInfo: MeetingStateStore
    private lateinit var mDesktopSubscribeInfo: ScreenShareStore

    fun setMembers(mDataSource: ArrayList<MeetingMember>) {
        mMemberListDataSource = mDataSource
        notifyDataSetChanged()
    }

    fun setMeetingInfo(meetingInfo: MeetingStateStore) {
        mMeetingInfo = meetingInfo
    }

    fun setDesktopSubscribeInfo(desktopSubscribeInfo: ScreenShareStore) {
        mDesktopSubscribeInfo = desktopSubscribeInfo
    }

    fun removeMember(position: Int) {
        // Positions outside 0 until size, such as -1, are ignored; a valid removal notifies just
        // that row instead of rebinding everything.
        if (position > -1 && position < mMemberListDataSource.size) {
            mMemberListDataSource.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    internal var listener: MemberActionListener? = null
    /**
     * Mode 3 hides each row's more button and any other value shows it; setViewMode rebinds all
     * rows, but assigning this field directly does not.
     */
    internal var viewMode = 3

    override fun getItemCount() = mMemberListDataSource.size

    fun setViewMode(mode: Int) {
        viewMode = mode
        notifyDataSetChanged()
    }

    fun setListener(listener: MemberActionListener?) {
        this.listener = listener
    }

    /**
     * viewType is not used: every row is a MemberItemView2 created with the adapter's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val itemView = MemberItemView2(mContext)
        return MemberViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val mMember = mMemberListDataSource[position]
        // The holder is marked non-recyclable, so RecyclerView does not put it back in its pool
        // for reuse with another member.
        holder.setIsRecyclable(false)
        val itemView = holder.itemView as MemberItemView2
        // A new presenter is built on every bind, with this adapter as its delegate; if either
        // store setter has not run, this line throws UninitializedPropertyAccessException.
        val presenter = MemberItemPresenter(mMeetingInfo, mMember, mDesktopSubscribeInfo)
        presenter.setDelegate(this)
        itemView.setPresenter(presenter)

        // 模式为3时隐藏更多按钮
        if (viewMode == 3) {
            holder.moreView.visibility = View.GONE
        } else {
            holder.moreView.visibility = View.VISIBLE
        }
        // 麦克风状态
        itemView.setAudioOn(mMember.isAudioEnabled())

        // 摄像头状态
        itemView.setVideoOn(mMember.isVideoEnabled())

        // 举手状态
        itemView.setHandUpVisible(mMember.isRequestSpeaking())

        // 身份标签
        val role = mMember.getRole()
        itemView.setRole(role)

        // 成员昵称
        holder.nameView.text = mMember.getNicknameValue()

        // 更多操作
        holder.layout.setOnClickListener(MoreButtonClickListener(this, mMember))

        // 麦克风操作
        holder.audioView.setOnClickListener(MicToggleClickListener(this, mMember))

        // 视频操作
        holder.videoView.setOnClickListener(CameraToggleClickListener(this, mMember))

        // 举手操作
        holder.handupView.setOnClickListener(RaiseHandClickListener2(this, mMember))

        // 发言操作
        holder.speakView.setOnClickListener(MemberItemClickListener(this, mMember))
        // 共享操作
        holder.shareView.setOnClickListener(CloseShareClickListener(this, mMember))
    }

    /**
     * Called by MemberItemPresenter through the delegate; nothing happens while no listener is
     * set.
     */
    override fun onRefresh() {
        listener?.reloadMembers()
    }

    /**
     * Finds each child view once per holder; these are non-null vals, so construction throws if
     * the item view lacks any of these ids.
     */
    class MemberViewHolder(mItemView: MemberItemView2) : RecyclerView.ViewHolder(mItemView) {
        val layout: ConstraintLayout = mItemView.findViewById(R.id.memberItemLayout)
        val moreView: AppCompatImageView = mItemView.findViewById(R.id.memberMore)
        val audioView: AppCompatImageView = mItemView.findViewById(R.id.memberAudio)
        val videoView: AppCompatImageView = mItemView.findViewById(R.id.memberVideo)
        val handupView: AppCompatImageView = mItemView.findViewById(R.id.memberHandup)
        val speakView: AppCompatImageView = mItemView.findViewById(R.id.memberSpeak)
        val nameView: AppCompatTextView = mItemView.findViewById(R.id.memberName)
        val shareView: AppCompatImageView = mItemView.findViewById(R.id.memberShare)
    }

    companion object
}
