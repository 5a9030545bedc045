/*
 * Adapts a contact list to a RecyclerView, showing one placeholder row when the list is empty.
 * Contact rows are bound with a new ContactMemberItemPresenter built from the four stores passed
 * through the setters, so every setter must be called before the first contact row binds. A row
 * shows its index-letter header only when its letter differs from the row above. When isTipTop is
 * set, the first row shows a search-result tip instead of a header, and the empty row shows the
 * search tips only if a search key was set.
 */
package com.evrebex.scorpion.teams.ui.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.contactmember.ContactMemberItemPresenter
import com.evrebex.scorpion.teams.ui.contactmember.ContactMemberItemView
import com.evrebex.scorpion.teams.util.PinyinUtils
import com.synevel.logger.Logger

class ContactListAdapter(
        private val isTipTop: Boolean = false)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself rather than a copy; the setter replaces it and redraws every
     * row.
     */
    private var mMemberListDataSource = arrayListOf<ContactsBean>()
    /**
     * These lateinit stores are read on every contact-row bind, so binding one before its setter
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var memberInfo: SessionMemberStore
    private lateinit var meetingInfo: MeetingStateStore
    private lateinit var contactsInfo: ContactsInfo
    private lateinit var callInfo: CallLimitStore
    /**
     * Read only when the empty row binds; setSearchKey does not redraw by itself.
     */
    private var searchKey = ""

    fun setDataSource(dataSource: ArrayList<ContactsBean>) {
        Logger.warn("ContactListAdapter", "dataSource: $dataSource size: ${dataSource.size}")
        this.mMemberListDataSource = dataSource
        notifyDataSetChanged()
    }

    fun setMemberInfo(memberInfo: SessionMemberStore) {
        this.memberInfo = memberInfo
    }

    fun setMeetingInfo(meetingInfo: MeetingStateStore){
        this.meetingInfo = meetingInfo
    }

    fun setContactsInfo(contactsInfo: ContactsInfo){
        this.contactsInfo = contactsInfo
    }

    fun setCallInfo(callInfo: CallLimitStore) {
        this.callInfo = callInfo
    }

    fun setSearchKey(searchKey: String) {
        this.searchKey = searchKey
    }

    companion object {

        /**
         * Kept apart from 0, the type the base adapter returns for every contact row.
         */
        const val VIEW_TYPE_EMPTY = -1
    }

    override fun getItemViewType(position: Int): Int {
        if (mMemberListDataSource.size == 0) {
            return VIEW_TYPE_EMPTY
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_EMPTY) {
            val emptyView = LayoutInflater.from(parent.context)
                .inflate(R.layout.member_list_empty_view, parent, false)
            return EmptyViewHolder(emptyView)
        }else {
            val itemView = ContactMemberItemView(parent.context)
            return ContactItemHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row, so position 0 becomes the placeholder that
        // getItemViewType marks as VIEW_TYPE_EMPTY.
        if (mMemberListDataSource.size == 0) {
            return 1
        }
        return mMemberListDataSource.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactItemHolder) {
            val bean = mMemberListDataSource[position]
            // Keeps RecyclerView from putting this holder into its recycled pool for reuse at
            // another position.
            holder.setIsRecyclable(false)
            val itemView = holder.itemView as ContactMemberItemView
            itemView.setPosition(position)
            // Each bind creates a fresh presenter, so a row never keeps the data of an earlier
            // bind.
            itemView.setPresenter(
                ContactMemberItemPresenter(
                    itemView.context, meetingInfo, bean, memberInfo,contactsInfo,callInfo
                )
            )

            val name = bean.displayName
            val capital = PinyinUtils.getIndexLetter(name)
            // Example: if the rows' letters come out as A, A, B, headers appear on rows 0 and 2
            // but not on row 1.
            if (position == 0) {
                if (isTipTop) {
                    itemView.setContactsTip(itemView.context.getString(R.string.search_contacts_result))
                } else {
                    itemView.setFirstKeyVisible(true)
                }
            } else {
                val previousName = mMemberListDataSource[position - 1].displayName
                val previousCapital = PinyinUtils.getIndexLetter(previousName)
                // Both letters go through getIndexLetter a second time before they are compared,
                // and the header is hidden only when the results match.
                if (PinyinUtils.getIndexLetter(capital) == PinyinUtils.getIndexLetter(
                        previousCapital
                    )
                ) {
                    itemView.setFirstKeyVisible(false)
                } else {
                    itemView.setFirstKeyVisible(true)
                }
            }
        }else if (holder is EmptyViewHolder) {
            // In tip-top mode, an empty result shows the two top tips after a search and stays
            // blank before one; otherwise it shows the no-contacts text.
            if (isTipTop) {
                if (searchKey.isNotEmpty()) {
                    holder.topTip.visibility = View.VISIBLE
                    holder.topTip2.visibility = View.VISIBLE
                    holder.emptyText.visibility = View.GONE
                }else {
                    holder.topTip.visibility = View.GONE
                    holder.topTip2.visibility = View.GONE
                    holder.emptyText.visibility = View.GONE
                }
            }else {
                holder.topTip.visibility = View.GONE
                holder.topTip2.visibility = View.GONE
                holder.emptyText.visibility = View.VISIBLE
                holder.emptyText.text = holder.itemView.context.getString(R.string.text_no_contacts_member)
            }
        }
    }

    class ContactItemHolder(mItemView: ContactMemberItemView) : RecyclerView.ViewHolder(mItemView)

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyText :AppCompatTextView = itemView.findViewById(R.id.tvEmpty)
        val topTip :AppCompatTextView = itemView.findViewById(R.id.tvTopTip)
        val topTip2 :AppCompatTextView = itemView.findViewById(R.id.tvTopTip2)
    }
}
