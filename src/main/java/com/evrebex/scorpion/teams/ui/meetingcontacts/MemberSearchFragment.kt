/*
 * Search screen for meeting members: the inflated layout holds a search field, a result list and a
 * member-count label, reached through View extension lookups. Typing runs afterTextChanged, which
 * ignores short input and forwards longer terms to the presenter; results come back through the
 * MemberListView callbacks and land in a ContactListAdapter. Small listener classes in this
 * package keep a reference to the fragment and use its mView, presenter and clearSearch, so mView
 * must be inflated before any of them fire. The presenter is fetched in onAttach and stays null
 * when getPresenter returns another type, in which case every presenter call is skipped.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.contacts.ContactListAdapter
import com.evrebex.scorpion.teams.util.KeyboardUtils
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger
import me.jessyan.autosize.utils.ScreenUtils

// Views of layout_search_contacts_list, looked up in the inflated view.
internal val View.statusLayout: View get() = findViewById(R.id.statusLayout)
/**
 * Every access repeats the findViewById lookup; nothing is cached.
 */
internal val View.contactsTip: View get() = findViewById(R.id.contactsTip)
internal val View.memberListSearchEditText: EditText get() = findViewById(R.id.memberListSearchEditText)
internal val View.memberListSearchClean: View get() = findViewById(R.id.memberListSearchClean)
internal val View.memberListSearchCancel: View get() = findViewById(R.id.memberListSearchCancel)
internal val View.memberListRecycleView: RecyclerView get() = findViewById(R.id.memberListRecycleView)
internal val View.memberCount: TextView get() = findViewById(R.id.memberCount)
internal val View.tvCall: View get() = findViewById(R.id.tvCall)

class MemberSearchFragment : BaseFragment<MemberListView>(),MemberListView, TextWatcher{

    companion object

    // Set in onCreateView; listeners, callbacks and onDestroy read it, so any use before inflation
    // throws UninitializedPropertyAccessException.
    internal lateinit var mView: View

    // Created in setupViews; receives both search results and the member, meeting, contacts and
    // call stores.
    private lateinit var mMemberListAdapter: ContactListAdapter

    // Assigned in onAttach by a safe cast, so it is null when the base presenter is not a
    // MeetingMemberPresenter.
    internal var presenter: MeetingMemberPresenter? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        Logger.warn("afterTextChanged s: $s")
        var str = s?.trim().toString()
        var isDigits = StringUtils.isDigits(str)
        // digit-only input needs at least 4 characters, any other input at least 2
        if(isDigits && str.length >= 4 || (!isDigits && str.length >= 2)) {
            // For example "ab" searches, "123" does not, "1234" does; the tip is hidden and the
            // adapter gets the same key as the presenter.
            mView.contactsTip.visibility = View.GONE
            mMemberListAdapter.setSearchKey(str)
            presenter?.searchMembers(str, 50)
        } else if(str.isEmpty()) {
            // Only empty text resets; input below the threshold, such as "a" or "12", leaves the
            // previous results and tip as they are.
            mMemberListAdapter.setSearchKey("")
            clearSearch()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // Returns the host activity, so the cast throws when the fragment is not attached.
    override fun getContext(): Context {
        return activity as Context
    }


    // Runs before onCreateView, so listeners wired in setupViews already see the presenter.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter = getPresenter() as? MeetingMemberPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        mView = inflater.inflate(R.layout.layout_search_contacts_list, container, false)
        setupViews()
        return mView
    }

    // Reads mView, so it relies on onCreateView having run; detaches this watcher from the search
    // field.
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtils.fixInputMethodLeak(mView.memberListSearchEditText.context)
        mView.memberListSearchEditText.removeTextChangedListener(this)
    }

    // Hides the keyboard whenever the screen leaves the foreground.
    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(mView.memberListSearchEditText)
    }

    override fun onStart() {
        super.onStart()
    }


    override fun showContacts(list: ArrayList<ContactsBean>) {
        mMemberListAdapter.setDataSource(list)
    }

    // Resets the field, shows the tip again and empties the list; clearing the text also fires
    // afterTextChanged on this fragment, which resets the adapter's search key.
    internal fun clearSearch() {
        mView.contactsTip.visibility = View.VISIBLE
        mView.memberListSearchEditText.text?.clear()
        mMemberListAdapter.setDataSource(arrayListOf())
    }

    override fun getMvpView(): MemberListView {
        return this
    }

    // Each listener holds this fragment and reaches views through mView, so this must run after
    // mView is assigned, as setupViews does.
    private fun bindListeners() {
        mView.memberListSearchEditText.onFocusChangeListener = SearchFocusListener(this)
        mView.memberListSearchEditText.addTextChangedListener(this)
        mView.memberListRecycleView.setOnTouchListener(SearchTouchListener(this))
        mView.memberListSearchClean.setOnClickListener(ClearButtonListener(this))
        mView.memberListSearchCancel.setOnClickListener(CancelButtonListener(this))
        mView.memberCount.setOnClickListener(MemberCountClickListener(this))
        // The call view is handled by ClearTextClickListener, which empties the search before
        // calling callMembers.
        mView.tvCall.setOnClickListener(ClearTextClickListener(this))
    }

    private fun setupViews() {
        bindListeners()
        // Sets statusLayout's height to the status bar height reported by ScreenUtils.
        val mLayoutParams = mView.statusLayout.layoutParams
        mLayoutParams.height = ScreenUtils.getStatusBarHeight()
        mView.statusLayout.layoutParams = mLayoutParams
        mMemberListAdapter = ContactListAdapter(true)
        mView.memberListRecycleView.adapter = mMemberListAdapter
        mView.memberListRecycleView.layoutManager = LinearLayoutManager(context)
        // The keyboard is requested 50 ms after focus through a posted runnable rather than at
        // once, since the view is not yet on screen during onCreateView.
        mView.memberListSearchEditText.requestFocus()
        mView.memberListSearchEditText.postDelayed(KeyboardShowRunnable(this), 50)
    }

    override fun showMemberCount(count: Int) {
        mView.memberCount.text = context.getString(R.string.text_choose_member, count)
    }

    // These setters only hand each store to the adapter; the fragment itself keeps no reference to
    // it.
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
}
