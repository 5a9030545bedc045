/*
 * Shows the meeting's contact list in a RecyclerView with an alphabetical side bar, acting as the
 * MVP view that a ContactListPresenter drives. The presenter is fetched in onAttach, and
 * onCreateView inflates the layout and wires the list, side bar and click handlers, which log
 * statistics events and forward to the presenter. The presenter then pushes data back through the
 * show methods: members and index letters go to the list and side bar, and the session, meeting,
 * contacts and call stores go to the adapter. The show methods use mView and mMemberListAdapter,
 * so they must only be called after onCreateView has run.
 */
package com.evrebex.scorpion.teams.ui.contacts

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.widget.slidebar.SideBarLayout
import com.evrebex.scorpion.teams.util.PinyinUtils
import me.jessyan.autosize.utils.ScreenUtils

class MemberListFragment : BaseFragment<MemberListView>(), MemberListView {
    /**
     * Casts the hosting activity, so it throws while the fragment is not attached to one.
     */
    override fun getContext(): Context = activity as Context

    private lateinit var mView: View
    private lateinit var mMemberListAdapter: ContactListAdapter
    private var presenter: ContactListPresenter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves presenter null if the base presenter is another type, and then
        // every click handler below does nothing.
        presenter = getPresenter() as? ContactListPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mView = inflater.inflate(R.layout.layout_contacts_list, container, false)
        initViews()
        return mView
    }

    override fun onStart() {
        super.onStart()
        // Forces portrait on the hosting activity each time the fragment starts, not only on first
        // creation.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews() {
        // Sizes the status spacer to the status bar height so the list content begins below it;
        // the params are assigned back so the view lays out again.
        val statusParam: ViewGroup.LayoutParams = mView.findViewById<View>(R.id.statusLayout).layoutParams
        statusParam?.height = ScreenUtils.getStatusBarHeight()
        mView.findViewById<View>(R.id.statusLayout).layoutParams = statusParam
        mMemberListAdapter = ContactListAdapter()
        mView.findViewById<RecyclerView>(R.id.memberListRecycleView).adapter = mMemberListAdapter
        mView.findViewById<RecyclerView>(R.id.memberListRecycleView).layoutManager = LinearLayoutManager(context)
        mView.findViewById<SideBarLayout>(R.id.sidebar).setIsShowTip(false)
        mView.findViewById<AppCompatTextView>(R.id.memberListSearchTextView).setOnClickListener {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_call")
            presenter?.onSearchClick()
        }
        mView.findViewById<AppCompatImageView>(R.id.memberListBack).setOnClickListener {
            presenter?.onBackClick()
        }
        mView.findViewById<AppCompatTextView>(R.id.memberCount).setOnClickListener {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_chooseSomebody_selected")
            presenter?.setSelectContactListVisible(true)
        }
        mView.findViewById<AppCompatTextView>(R.id.tvCall).setOnClickListener {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_chooseSomebody_call")
            presenter?.onCallMembersClick()
        }
    }

    // Index letter of a display name, compared with the side bar entries
    private fun pinyinAlpha(name: String): String {
        return PinyinUtils.getIndexLetter(name)
    }

    /**
     * Fills the count into the text_choose_member format string, replacing the previous text.
     */
    override fun showSelectedCount(count: Int) {
        mView.findViewById<AppCompatTextView>(R.id.memberCount).text =
            getContext().getString(R.string.text_choose_member, count)
    }


    /**
     * The side bar is hidden for an empty list; otherwise a new index listener is installed that
     * captures this list, and the side bar is shown.
     */
    override fun showMembers(list: ArrayList<ContactsBean>) {
        mMemberListAdapter.setDataSource(list)
        mView.findViewById<SideBarLayout>(R.id.sidebar).visibility =
            if (list.size == 0) View.GONE else {
                mView.findViewById<SideBarLayout>(R.id.sidebar).setSideBarLayout(object : SideBarLayout.OnIndexSelectedListener {
                    override fun onIndexSelected(s: String?) {
                        // Scroll to the first member whose index letter matches the selected one
                        for (i in 0..list.size - 1) {
                            if (pinyinAlpha(list.get(i).displayName) == s) {
                                mView.findViewById<RecyclerView>(R.id.memberListRecycleView).scrollToPosition(i)
                                break
                            }
                        }
                    }
                })
                View.VISIBLE
            }

    }

    override fun showSideBarLetters(list: ArrayList<String>) {
        mView.findViewById<SideBarLayout>(R.id.sidebar).layoutParams.let {
            // Height is 65 pixels per letter, so 26 letters give 1690 pixels; the params are
            // assigned back before the letters are set so the new height applies.
            val height: Int = 65 * list.size
            it.height = height
            mView.findViewById<SideBarLayout>(R.id.sidebar).layoutParams = it
            mView.findViewById<SideBarLayout>(R.id.sidebar).setmList(list.toTypedArray())
        }
    }

    /**
     * These four methods hand each store to the adapter unchanged.
     */
    override fun showMemberInfo(memberInfo: SessionMemberStore) {
        mMemberListAdapter.setMemberInfo(memberInfo)
    }

    override fun showMeetingInfo(meetingInfo: MeetingStateStore) {
        mMemberListAdapter.setMeetingInfo(meetingInfo)
    }

    override fun showContactsInfo(contactsInfo: ContactsInfo) {
        mMemberListAdapter.setContactsInfo(contactsInfo)
    }

    override fun showCallInfo(callInfo: CallLimitStore) {
        mMemberListAdapter.setCallInfo(callInfo)
    }


    /**
     * Returns this fragment as the view the base class and presenter talk to.
     */
    override fun getMvpView(): MemberListView {
        return this
    }

    companion object
}
