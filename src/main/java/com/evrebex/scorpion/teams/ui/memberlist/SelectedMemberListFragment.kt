/*
 * Shows the selected-contacts panel: a status-bar spacer, a RecyclerView backed by
 * MemberListAdapter2, and a confirm button. onAttach takes the presenter, onCreateView inflates
 * and wires the views, and setContacts pushes each new list to the header count and the adapter.
 * Close-icon taps on rows come back through onContactSelected to presenter.selectMember.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import me.jessyan.autosize.utils.ScreenUtils

class SelectedMemberListFragment : BaseFragment<ContactsListView>(), ContactsListView,
    ContactSelectListener {
    private lateinit var mView: View
    var presenter: MemberListPresenter2? = null
    private var adapter: MemberListAdapter2? = null

    internal companion object {
        fun getPresenter(fragment: SelectedMemberListFragment): MemberListPresenter2? = fragment.presenter
    }

    private fun initViews() {
        val statusLayout = mView.findViewById<View>(R.id.statusLayout)
        val params = statusLayout.layoutParams
        // Sizes the top spacer to the status-bar height; reassigning layoutParams is what requests
        // the new layout.
        params.height = ScreenUtils.getStatusBarHeight()
        val statusLayout2 = mView.findViewById<View>(R.id.statusLayout)
        statusLayout2.layoutParams = params
        adapter = MemberListAdapter2()
        // Registers this fragment as the row listener; onDestroy clears it, so taps after that are
        // dropped.
        adapter?.setItemListener(this)
        val memberListRecycleView = mView.findViewById<RecyclerView>(R.id.memberListRecycleView)
        memberListRecycleView.adapter = adapter
        val memberListRecycleView2 = mView.findViewById<RecyclerView>(R.id.memberListRecycleView)
        memberListRecycleView2.layoutManager = LinearLayoutManager(context)
        val tvConfirm = mView.findViewById<AppCompatTextView>(R.id.tvConfirm)
        tvConfirm.setOnClickListener(ClosePanelClickListener(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast leaves presenter null when getPresenter returns another type, and every
        // presenter call in this class then does nothing.
        presenter = getPresenter() as? MemberListPresenter2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mView = inflater.inflate(R.layout.layout_selected_member_list, container, false)
        initViews()
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.setItemListener(null)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onContactSelected(member: ContactsBean) {
        this.presenter?.selectMember(member)
    }

    override fun getContext(): Context {
        // Returns the host activity and throws NullPointerException when the fragment is not
        // attached, so the context lookup in setContacts needs an attached fragment.
        return activity ?: throw NullPointerException("null cannot be cast to non-null type android.content.Context")
    }

    override fun getMvpView(): ContactsListView {
        return this
    }

    override fun setContacts(list: ArrayList<ContactsBean>) {
        // mView is lateinit, so calling this before onCreateView throws. The header shows the list
        // size through title_choose_member, for example 2 for a two-contact list.
        val memberListCount = mView.findViewById<TextView>(R.id.memberListCount)
        memberListCount.text = context.getString(R.string.title_choose_member, list.size)
        adapter?.setMembers(list)
    }

}
