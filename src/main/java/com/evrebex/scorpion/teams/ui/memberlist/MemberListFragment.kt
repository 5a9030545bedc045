/*
 * Shows a meeting's members in three tabs (joined participants, unjoined session members and
 * waiting room members) and turns taps on members into presenter calls. The presenter pushes data
 * in through the MemberListView overrides; lists, counts, role, meeting state and share state land
 * in local fields, and each list is copied to the adapter of whichever tab currentTabType names.
 * Typing in the search box sets searchKeyword through afterTextChanged. filterMembers then filters
 * the participant list locally, or asks the presenter to search the other two tabs. Member taps
 * fill a MemberOperationDialog, and the picked item comes back through onOperationConfirmed to
 * handleOperationItem, which needs operatingMember or selectedMember to have been set by the tap.
 * initViews runs from onCreateView, so mView, the adapters and both operation dialogs exist only
 * after the view is created.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore.DialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MemberListTab
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.EditTextDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.dialog.pwddialog.PasswordDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.memberoperation.MemberOperationDialog
import com.evrebex.scorpion.teams.ui.memberoperation.OperationItem
import com.evrebex.scorpion.teams.ui.memberoperation.OperationSelectionListener
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter
import com.evrebex.scorpion.teams.util.KeyboardUtils
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.evrebex.scorpion.teams.util.StringUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import java.util.concurrent.CopyOnWriteArrayList
import me.jessyan.autosize.utils.ScreenUtils

/**
 * Shows the joined, unjoined and waiting room members of the meeting,
 * each in its own tab.
 */
class MemberListFragment : BaseFragment<MemberListView>(), MemberListView, MemberActionListener,
    OperationSelectionListener, SessionMemberSelectListener, IdActionListener, TextWatcher {

    /**
     * Unjoined member last tapped in onMemberSelected; handleOperationItem reads it for the call
     * and cancel-call items, and nothing clears it.
     */
    private var selectedMember: SessionMember? = null
    /**
     * Set in onAttach from getPresenter, and left null when that object is not a
     * MemberListPresenter. Every presenter call here goes through ?., so with a null presenter
     * those actions do nothing.
     */
    var presenter: MemberListPresenter? = null;

    /**
     * Adapter of the joined member list.
     */
    private lateinit var mMemberListAdapter: MemberListAdapter

    /**
     * Adapter of the unjoined tab. It is created in initViews, so using it before onCreateView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mUnJoinMemberListAdapter: UnJoinMemberListAdapter

    /**
     * Adapter of the waiting room tab; its listener field is set to this fragment in initViews.
     */
    private lateinit var mWaitMemberListAdapter: WaitMemberListAdapter

    var confirmDialog: TwoButtonCheckboxDialog? = null

    /**
     * Hint for Main Venue mode.
     */
    private var mainVenueDialog: TwoButtonDialog? = null

    /**
     * Confirm kick out a member from the
     * current meeting.
     */
    private var kickOutDialog: TwoButtonCheckboxDialog? = null

    /**
     * Input dialog for changing a member's name.
     */
    var changeNameDialog: EditTextDialog? = null

    /**
     * Dialog for applying for the host role.
     */
    var applyHostDialog: PasswordDialog? = null

    /**
     * Confirm stop share from the
     * current meeting.
     */
    private var stopShareDialog: TwoButtonDialog? = null
    /**
     * Meeting state given by updateMeetingInfo. It is lateinit, so buildOperationItems,
     * onMemberShareClick, updateEmptyState, handleOperationItem and showAudioFilterMenu all need
     * updateMeetingInfo to have run first.
     */
    private lateinit var mMeetingInfo: MeetingStateStore
    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it.
     */
    lateinit var mView: View
    /**
     * Screen-share state given by updateDesktopSubscribe; its currentPublisherUid decides which
     * member is offered the stop-share item.
     */
    private lateinit var mDesktopSubscribeInfo: ScreenShareStore
    /**
     * Operation dialog shared by the more, hand, speaker, share and audio-filter taps. Each caller
     * replaces its items with showOperations before calling show, so items never carry over
     * between taps.
     */
    private lateinit var mMemberOperationDialog: MemberOperationDialog
    /**
     * Second operation dialog, used only by onMemberSelected for the call or cancel-call item of
     * an unjoined member.
     */
    private lateinit var mCallDialog: MemberOperationDialog
    /**
     * Lock hint cached by showLockDialog; closed and set to null in both onDestroyView and
     * onDestroy.
     */
    private var lockDialog: TwoButtonDialog? = null
    var cancelDialog: TwoButtonDialog? = null
    var removeAllDialog: TwoButtonDialog? = null
    /**
     * Permit-all dialog cached by showPermitAllDialog; dropped in onDestroyView and onDestroy, so
     * the next call builds it again.
     */
    private var permitAllDialog: TwoButtonDialog? = null
    /**
     * Replaced on every showRemoveWaitingDialog call, and closed and set to null on view and
     * fragment destruction.
     */
    private var removeWaitingDialog: TwoButtonCheckboxDialog? = null
    /**
     * Handed to the presenter by toggleLocalVideo and toggleLocalAudio; it stays null until
     * setRxPermissions is called.
     */
    internal var rxPermissions: RxPermissions? = null
    /**
     * Joined member last tapped. Every participant tap handler sets it before a dialog opens,
     * except onMemberShareClick when the share check fails. handleOperationItem,
     * showChangeNameDialog and showApplyHostDialog read it when the picked item comes back.
     */
    private var operatingMember: MeetingMember? = null

    /**
     * JOIN member list
     */
    private var memberList = ArrayList<MeetingMember>()

    /**
     * UNJOIN member list
     */
    private var unJoinMembers = CopyOnWriteArrayList<SessionMember>()

    /**
     * WAITING ROOM member list
     */
    private var waitingRoomMembers = ArrayList<WaitingRoomMember>()
    /**
     * Trimmed search text; filtering uses case-insensitive contains, so an empty keyword matches
     * every nickname.
     */
    var searchKeyword = ""

    /**
     * Handler bound to the looper of the thread that creates the fragment; onDestroy removes all
     * its callbacks and messages.
     */
    val handler: Handler = Handler()

    /**
     * Current Tab of the fragment
     */
    var currentTabType = MemberListTab.Participant

    var pendingWaitingMemberId = ""

    /**
     * Sets up the unjoined XRecyclerView for paging: no item animation, no pull to refresh,
     * load-more on, and a LoadingMoreFooter registered with UnJoinListLoadListener holding this
     * fragment. onUnJoinLoadComplete later ends each load, and turns load-more off once the
     * presenter reports all loaded.
     */
    private fun setupUnJoinMemberList() {
        mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).itemAnimator = null
        mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).setPullRefreshEnabled(false)
        mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).setLoadingMoreEnabled(true)
        val mFooterView = LoadingMoreFooter(context)
        mFooterView.setProgressStyle(-1)
        mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).setFootView(
            mFooterView, UnJoinListLoadListener(this)
        )
        mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).setLoadingListener(UnJoinEmptyScrollListener())
    }

    /**
     * Wires the view listeners, sizes the status bar spacer, then gives each of the three lists
     * its adapter and a vertical LinearLayoutManager. It must run before any tap handler, show*Tab
     * method or onDestroy, because they all use the adapters and dialogs built here.
     */
    private fun initViews() {
        setupListeners()
        // The spacer's height is set to the status bar height reported by ScreenUtils, so the
        // content below it starts under the status bar.
        val layoutParams = mView.findViewById<View>(R.id.statusLayout).layoutParams
        layoutParams.height = ScreenUtils.getStatusBarHeight()
        mView.findViewById<View>(R.id.statusLayout).layoutParams = layoutParams

        mMemberListAdapter = MemberListAdapter(context)
        mMemberListAdapter.setListener(this)
        this.mView.findViewById<RecyclerView>(R.id.memberListRecycleView)
            .adapter = mMemberListAdapter
        this.mView.findViewById<RecyclerView>(R.id.memberListRecycleView)
            .layoutManager = LinearLayoutManager(context)

        mUnJoinMemberListAdapter = UnJoinMemberListAdapter()
        mUnJoinMemberListAdapter.setListener(this)
        this.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView)
            .adapter = mUnJoinMemberListAdapter
        this.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView)
            .layoutManager = LinearLayoutManager(context)

        mWaitMemberListAdapter = WaitMemberListAdapter()
        mWaitMemberListAdapter.listener = this
        this.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView)
            .adapter = mWaitMemberListAdapter
        this.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView)
            .layoutManager = LinearLayoutManager(context)

        // Both operation dialogs report picks to this fragment through onOperationConfirmed, which
        // is why handleOperationItem handles call items and member items side by side.
        mMemberOperationDialog = MemberOperationDialog(context)
        mMemberOperationDialog.setOperationListener(this)
        mCallDialog = MemberOperationDialog(context)
        mCallDialog.setOperationListener(this)

        // Paging setup runs after the adapters are attached to the same views.
        setupUnJoinMemberList()
        setupWaitRoomList()
    }

    /**
     * Same paging setup as setupUnJoinMemberList, for the waiting room list. Here the footer
     * listener is WaitRoomListLoadListener, and onWaitLoadComplete ends loads and can switch
     * load-more off.
     */
    private fun setupWaitRoomList() {
        mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).itemAnimator = null
        mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).setPullRefreshEnabled(false)
        mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).setLoadingMoreEnabled(true)
        val mFooterView = LoadingMoreFooter(context)
        mFooterView.setProgressStyle(-1)
        mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).setFootView(
            mFooterView, WaitRoomListLoadListener(this)
        )
        mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).setLoadingListener(
            WaitRoomEmptyScrollListener()
        )
    }


    /**
     * Filters the lists with the trimmed search text.
     */
    override fun afterTextChanged(s: Editable?) {
        Logger.debug(TAG, "afterTextChanged s: $s")
        // Example: typing "  Li " stores "Li". On the participant tab that keeps Alice and Olivia
        // and drops Bob, since the match ignores case.
        this.searchKeyword = s.toString().trim()
        filterMembers()
    }

    /**
     * The hosting activity serves as context.
     */
    override fun getContext(): Context {
        // The activity is cast to Context; while detached the activity is null and the cast
        // throws. Every string and dialog in this class gets its context through here.
        return activity as Context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast leaves presenter null if getPresenter returns something else; no error is
        // raised.
        this.presenter = this.getPresenter() as? MemberListPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance outlives activity recreation. onCreateView and onDestroyView can run
        // several times on one instance while onDestroy runs once, which is why onDestroyView
        // clears the cached dialogs.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this.mView = inflater.inflate(R.layout.layout_member_list, container, false)
        // initViews looks up children of mView, so inflation has to come first.
        this.initViews()
        return this.mView
    }

    /**
     * Actions executed on Destroy.
     */
    override fun onDestroy() {
        // Teardown order: stop the unjoined XRecyclerView, pass the search box's context to
        // KeyboardUtils.fixInputMethodLeak, and drop pending handler work. Then detach the text,
        // focus and touch listeners and the adapter listeners, and last close the dialogs and set
        // their fields to null before super.onDestroy.
        this.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).destroy()
        KeyboardUtils.fixInputMethodLeak(this.mView.findViewById<EditText>(R.id.memberListSearchEditText).context)
        this.handler.removeCallbacksAndMessages(null)
        this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText)
            .removeTextChangedListener(this)
        this.mView.findViewById<EditText>(R.id.memberListSearchEditText)
            .onFocusChangeListener = null

        this.mView.findViewById<RecyclerView>(R.id.memberListRecycleView)
            .setOnTouchListener(null)
        // Only the joined list is cleared here; unJoinMembers and waitingRoomMembers keep their
        // entries.
        this.memberList.clear()
        this.mMemberListAdapter.setListener(null)
        this.mUnJoinMemberListAdapter.setListener(null)
        this.mMemberOperationDialog.dismiss()
        this.mMemberOperationDialog.setOperationListener(null)
        this.mCallDialog.dismiss()
        this.lockDialog?.close()
        this.permitAllDialog?.close()
        this.permitAllDialog = null
        this.removeWaitingDialog?.close()
        this.removeWaitingDialog = null
        this.lockDialog = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cached dialogs hold the activity context, so they are dropped with the view and
        // rebuilt on demand against the new activity.
        this.lockDialog?.close()
        this.lockDialog = null
        this.permitAllDialog?.close()
        this.permitAllDialog = null
        this.removeWaitingDialog?.close()
        this.removeWaitingDialog = null
        // The apply-host and change-name dialogs are dismissed and set to null as well.
        // showApplyHostDialog and showChangeNameDialog then build new ones against the new
        // activity.
        this.dismissApplyHostDialog()
        this.dismissChangeNameDialog()
        super.onDestroyView()
    }

    /**
     * Locks the screen to portrait.
     */
    override fun onStart() {
        super.onStart()
        this.activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    /**
     * Execute actions when Fragment is stopped.
     */
    override fun onStop() {
        // Leaving the screen resets the tab to Participant before the cancel view's click listener
        // runs through callOnClick. Whatever that listener does therefore sees the participant
        // tab.
        super.onStop()
        currentTabType = MemberListTab.Participant
        mView.findViewById<AppCompatTextView>(R.id.memberListSearchCancel)
            .callOnClick()
    }


    /**
     * Shows the dialog for removing one or all waiting room members.
     */
    fun showRemoveWaitingDialog(isAll: Boolean, waitingMemberId: String = "") {
        // Holds the member the dialog is about; it is empty when removing all. The dialog is built
        // anew on every call, so its callback matches isAll.
        pendingWaitingMemberId = waitingMemberId
        val title: String =
            if (isAll) getContext().getString(R.string.title_remove_all_waiting_room_member) else getContext().getString(
                R.string.title_remove_waiting_member
            )
        val text: String =
            if (isAll) getContext().getString(R.string.tip_remove_all_waiting_room_member) else getContext().getString(
                R.string.tip_remove_waiting_member
            )
        // Any earlier remove dialog is closed before the field is replaced, so a second tap
        // doesn't leave an older dialog open with a stale isAll.
        removeWaitingDialog?.close()
        removeWaitingDialog =
            TwoButtonCheckboxDialog(
                getContext(), title, text, DialogType.REMOVE_WAIT_ROOM,
                getContext().getString(R.string.text_ban_join_again), false, "", "",
                ToggleStateCallback(this, isAll),
                NoOpAction2
            )
        removeWaitingDialog?.setTitle(title)
        removeWaitingDialog?.setSubText(text)
        removeWaitingDialog?.show()
    }

    /**
     * Required by TextWatcher; of the three callbacks, only afterTextChanged acts.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * The fragment serves as its own MVP view.
     */
    override fun getMvpView(): MemberListView {
        return this
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Returns getContext, so it fails the same way when the fragment has no activity.
     */
    override fun getContext3(): Context {
        return getContext()
    }

    /**
     * requireView throws IllegalStateException if no view exists yet or any more. The count fills
     * the format argument of title_not_join_tab.
     */
    override fun setUnJoinCount(unJoinCount: Int) {
        requireView().findViewById<TextView>(R.id.unJoinMemberSize).text =
            getContext().getString(R.string.title_not_join_tab, unJoinCount)
    }

    /**
     * Same as setUnJoinCount, writing the count into the joined tab label through
     * memberList_no_call_title.
     */
    override fun setOnlineCount(onlineCount: Int) {
        requireView().findViewById<TextView>(R.id.memberSize).text =
            getContext().getString(R.string.memberList_no_call_title, onlineCount)
    }

    /**
     * Writes the waiting room tab label, with the waiting room count as the format argument.
     */
    override fun setWaitRoomCount(waitRoomCount: Int) {
        requireView().findViewById<TextView>(R.id.waitMemberSize).text =
            getContext().getString(R.string.title_waiting_room_tab, waitRoomCount)
    }

    /**
     * The state is kept in the button's tag as a Boolean. The label is member_hand_down while
     * raised and member_hand_up otherwise.
     */
    override fun setHandRaised(handRaised: Boolean) {
        Logger.warn(TAG, "updateHandUpState hangUp: $handRaised")
        val handUpSwitch = mView.findViewById<Button>(R.id.memberListHangup)
        handUpSwitch.tag = handRaised
        if (handRaised) {
            mView.findViewById<Button>(R.id.memberListHangup)
                .text = getContext().getString(R.string.member_hand_down)
        } else {
            mView.findViewById<Button>(R.id.memberListHangup)
                .text = getContext().getString(R.string.member_hand_up)
        }
    }

    /**
     * Called by both operation dialogs; title is the string resource id of the picked item,
     * resolved here only for the log line.
     */
    override fun onOperationConfirmed(title: Int) {
        Logger.warn(TAG, "onOperationItemClick title: ${getContext().getString(title)}")
        handleOperationItem(title)
    }

    /**
     * Setting the field to null makes showApplyHostDialog build a fresh dialog next time, with
     * callbacks bound to the operatingMember of that moment.
     */
    fun dismissApplyHostDialog() {
        applyHostDialog?.dismiss()
        applyHostDialog = null
    }

    /**
     * The adapter gets the raw role value first. Role type 3 shows the participant layout. Any
     * other value shows the host layout and closes the operation and apply-host dialogs.
     */
    override fun setRoleType(roleType: Int) {
        Logger.warn(TAG, "setRoleType role: $roleType")
        this.mMemberListAdapter.setViewMode(roleType)
        if (roleType == 3) {
            mView.findViewById<LinearLayout>(R.id.memberParticipantLayout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.memberHostLayout).visibility = View.GONE
        } else {
            mView.findViewById<LinearLayout>(R.id.memberParticipantLayout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.memberHostLayout).visibility = View.VISIBLE
            this.mMemberOperationDialog.dismiss()
            this.dismissApplyHostDialog()
        }
    }

    /**
     * Hands local video toggling to the presenter with rxPermissions, which may still be null, and
     * an OpenCameraAction holding this fragment.
     */
    override fun toggleLocalVideo() {
        this.presenter?.toggleLocalVideo(this.rxPermissions, OpenCameraAction(this))
    }

    /**
     * Same as reloadMembers.
     */
    override fun refreshList() {
        reloadMembers()
    }

    /**
     * Hands local audio toggling to the presenter, together with rxPermissions and a
     * MicStartAction holding this fragment.
     */
    override fun toggleLocalAudio() {
        this.presenter?.toggleLocalAudio(
            this.rxPermissions, MicStartAction(this)
        )
    }

    /**
     * memberList is always replaced with the presenter's sorted list, but the adapter is updated
     * only while the participant tab is current; otherwise showParticipantTab picks it up later.
     * With no presenter nothing changes.
     */
    override fun reloadMembers() {
        this.presenter?.let {
            this.memberList = it.getSortedMembers()
            if (currentTabType == MemberListTab.Participant) {
                val members =
                    this.memberList.filter { e -> e.getNicknameValue().contains(searchKeyword, true) }
                // Kotlin's filter collects into an ArrayList, so this cast holds.
                this.mMemberListAdapter.setMembers(members as ArrayList<MeetingMember>)
                this.updateEmptyState(members)
            }
        }
    }

    /**
     * Records the analytics event, then opens the single-member remove dialog with this id.
     * Nothing is removed here directly.
     */
    override fun onRemoveClick(waitingMemberId: String) {
        Logger.warn(TAG, "onRemoveMember waitingMemberId $waitingMemberId")
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoomManage_remove")
        showRemoveWaitingDialog(false, waitingMemberId)
    }

    /**
     * Admits the member right away through the presenter, with no confirmation dialog.
     */
    override fun onPermitClick(waitingMemberId: String) {
        Logger.warn(TAG, "onPermitMember waitingMemberId $waitingMemberId")
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoomManage_access")
        presenter?.admitWaitingMember(waitingMemberId)
    }

    /**
     * Goes straight to the presenter with no permission check in this class; the menu path checks
     * permissions in buildOperationItems instead.
     */
    override fun setMemberVideo(userId: String, isVideoEnabled: Boolean) {
        this.presenter?.openOtherVideo(userId, isVideoEnabled)
    }

    override fun setMemberAudio(userId: String, isAudioEnabled: Boolean) {
        this.presenter?.openOtherAudio(userId, isAudioEnabled)
    }

    /**
     * The list is stored as given, not copied. Redrawing happens only on the participant tab,
     * where showParticipantTab skips its tab-switch block and just filters again.
     */
    override fun setMemberList(memberList: ArrayList<MeetingMember>) {
        this.memberList = memberList
        if (currentTabType == MemberListTab.Participant) {
            showParticipantTab()
        }
    }

    /**
     * Copies the entries into the field's own list, so later changes to the argument's list don't
     * reach it. The view is redrawn only while the waiting room tab is current.
     */
    override fun setWaitingRoomMembers(memberList: ArrayList<WaitingRoomMember>) {
        waitingRoomMembers.clear()
        waitingRoomMembers.addAll(memberList)
        if (currentTabType == MemberListTab.WaitingRoom) {
            showWaitRoomTab()
        }
    }

    /**
     * Offers a single stop-share item, and only when the permissions include closeShareEnable, a
     * desktop share is being published or subscribed, and e is the current publisher. Otherwise
     * the tap does nothing and operatingMember keeps its earlier value.
     */
    override fun onMemberShareClick(e: MeetingMember) {
        Logger.warn(TAG, "stop member ${e.uid} share")
        val permissions = this.presenter?.getHostPermissions()
        val isSharing = this.mMeetingInfo.meetingState == MeetingState.DesktopSharePublisher ||
                this.mMeetingInfo.meetingState == MeetingState.DesktopShareSubscriber
        if (permissions != null &&
            PermissionUtil.hasPermission(permissions, "closeShareEnable") &&
            isSharing &&
            this.mDesktopSubscribeInfo.currentPublisherUid == e.uid
        ) {
            operatingMember = e
            val operations: ArrayList<OperationItem> = arrayListOf(
                OperationItem(R.string.confirm_stop_text)
            )
            this.mMemberOperationDialog.showOperations(operations)
            this.mMemberOperationDialog.show()
        }
    }

    /**
     * Shows the menu that buildOperationItems allows for e. If no item is allowed, no dialog
     * opens, but operatingMember has still been set to e.
     */
    override fun onMemberMoreClick(e: MeetingMember) {
        Logger.warn(TAG, "showAllOperationItem member uid: ${e.uid} name: ${e.getNicknameValue()}")
        operatingMember = e
        // operatingMember must be set before this call, because buildOperationItems reads it for
        // every check; only the share check uses e.
        val operations = this.buildOperationItems(e)
        if (operations.isNotEmpty()) {
            this.mMemberOperationDialog.showOperations(operations)
            this.mMemberOperationDialog.show()
        }
    }

    /**
     * Opens allow and reject only for a member asking to speak. This path checks isRequestSpeaking
     * alone, while buildOperationItems also requires responseSpeakEnable for the same pair.
     */
    override fun onMemberHandClick(
        e: MeetingMember
    ) {
        Logger.verbose("operationHandUp member uid: ${e.uid} name: ${e.getNicknameValue()}")
        operatingMember = e
        if (e.isRequestSpeaking()) {
            val operations: ArrayList<OperationItem> = arrayListOf(
                OperationItem(R.string.member_allow_speak), OperationItem(R.string.member_reject_speak)
            )
            this.mMemberOperationDialog.showOperations(operations)
            this.mMemberOperationDialog.show()
        }
    }

    /**
     * The == false test means only an explicit false offers the unmute-speaker item; true or null
     * opens nothing.
     */
    override fun onMemberSpeakerClick(
        e: MeetingMember
    ) {
        Logger.warn(TAG, "operationSpeaker member uid: ${e.uid} name: ${e.getNicknameValue()}")
        operatingMember = e
        if (e.isSpeakerEnabled() == false) {
            val operations: ArrayList<OperationItem> = arrayListOf(
                OperationItem(R.string.member_unmute_speak)
            )
            this.mMemberOperationDialog.showOperations(operations)
            this.mMemberOperationDialog.show()
        }
    }

    /**
     * Builds the menu for operatingMember from the presenter's host permissions. Items are added
     * in a fixed order, and that order is the dialog order. The result is empty when presenter or
     * operatingMember is null. The mic, video and nickname checks choose between a permission for
     * others and one for oneself by isSelf.
     */
    private fun buildOperationItems(
        e: MeetingMember
    ): ArrayList<OperationItem> {
        val operations: ArrayList<OperationItem> = arrayListOf()
        this.presenter?.let {
            val permissions = it.getHostPermissions()
            operatingMember?.let { operation ->
                if (operation.isRequestSpeaking() &&
                    PermissionUtil.hasPermission(permissions, "responseSpeakEnable")
                ) {
                    operations.add(OperationItem(R.string.member_allow_speak))
                    operations.add(OperationItem(R.string.member_reject_speak))
                }

                // Stop share is offered only for the member whose screen is shared
                val isSharing = this.mMeetingInfo.meetingState == MeetingState.DesktopSharePublisher ||
                        this.mMeetingInfo.meetingState == MeetingState.DesktopShareSubscriber
                if (PermissionUtil.hasPermission(permissions, "closeShareEnable") &&
                    isSharing &&
                    this.mDesktopSubscribeInfo.currentPublisherUid == e.uid
                ) {
                    operations.add(OperationItem(R.string.confirm_stop_text))
                }
                // Example: for oneself with audio on, mute_mic needs muteLocalAudioEnable; for
                // anyone else it needs muteOtherEnable. Mute and unmute test opposite
                // isAudioEnabled values, so at most one of them is added.
                if ((!operation.isSelf &&
                            operation.isAudioEnabled() &&
                            PermissionUtil.hasPermission(permissions, "muteOtherEnable")) ||
                    (operation.isSelf &&
                            operation.isAudioEnabled() &&
                            PermissionUtil.hasPermission(permissions, "muteLocalAudioEnable"))
                ) {
                    operations.add(OperationItem(R.string.mute_mic))
                }
                if ((!operation.isSelf &&
                            !operation.isAudioEnabled() &&
                            PermissionUtil.hasPermission(permissions, "unmuteOtherEnable")) ||
                    (operation.isSelf &&
                            !operation.isAudioEnabled() &&
                            PermissionUtil.hasPermission(permissions, "unmuteLocalAudioEnable"))
                ) {
                    operations.add(OperationItem(R.string.unmute_mic))
                }
                // Open and close video test opposite isVideoEnabled values in the same way, so at
                // most one video item is added for a member.
                if ((!operation.isSelf &&
                            !operation.isVideoEnabled() &&
                            PermissionUtil.hasPermission(permissions, "turnOnVideoOtherEnable")) ||
                    (operation.isSelf &&
                            !operation.isVideoEnabled() &&
                            PermissionUtil.hasPermission(permissions, "turnOnVideoSelfEnable"))
                ) {
                    operations.add(OperationItem(R.string.open_video))
                }
                if ((!operation.isSelf &&
                            operation.isVideoEnabled() &&
                            PermissionUtil.hasPermission(permissions, "turnOffVideoOtherEnable")) ||
                    (operation.isSelf &&
                            operation.isVideoEnabled() &&
                            PermissionUtil.hasPermission(permissions, "turnOffVideoSelfEnable"))
                ) {
                    operations.add(OperationItem(R.string.close_video))
                }
                // Uses the same permission pair that showChangeNameDialog checks again before
                // opening its dialog.
                if ((!operation.isSelf &&
                            PermissionUtil.hasPermission(permissions, "allowChangeOtherNickname")) ||
                    (operation.isSelf &&
                            PermissionUtil.hasPermission(permissions, "allowSelfChangeNickname"))
                ) {
                    operations.add(OperationItem(R.string.text_change_name))
                }
                // Apply host and transfer host are offered only to role type 3, and
                // showApplyHostDialog repeats the apply check.
                if ((PermissionUtil.hasPermission(permissions, "applyMasterEnable") &&
                            operation.getRole()?.type == 3)
                ) {
                    operations.add(OperationItem(R.string.text_apply_host))
                }
                // With setMasterEnable, role type 1 gets no item, type 3 gets appoint_host, and
                // every other role gets cancel_host. A null role counts as the other case, since
                // null != 1 is true and null == 3 is false.
                if ((PermissionUtil.hasPermission(permissions, "setMasterEnable") &&
                            operation.getRole()?.type != 1)
                ) {
                    if (operation.getRole()?.type == 3) {
                        operations.add(OperationItem(R.string.appoint_host))
                    } else {
                        operations.add(OperationItem(R.string.cancel_host))
                    }
                }
                if ((PermissionUtil.hasPermission(permissions, "transferRoleEnable") &&
                            operation.getRole()?.type == 3)
                ) {
                    operations.add(OperationItem(R.string.transfer_host))
                }

                /** Set main venue.  */
                if (PermissionUtil.hasPermission(
                        permissions, "mainVenueOperateEnable"
                    )
                ) {
                    // The member whose uid equals the presenter's main venue uid is offered cancel;
                    // every other member is offered set.
                    if (operation.uid == it.getMainVenueUid()) {
                        operations.add(OperationItem(R.string.cancel_main_venue))
                    } else {
                        operations.add(OperationItem(R.string.set_main_venue))
                    }
                }

                /** Member speaker.  */
                if (operation.isSpeakerEnabled() == true &&
                    PermissionUtil.hasPermission(permissions, "muteOtherSpeakerEnable")
                ) {
                    operations.add(OperationItem(R.string.member_mute_speak))
                }
                if (operation.isSpeakerEnabled() == false &&
                    PermissionUtil.hasPermission(permissions, "unmuteOtherSpeakerEnable")
                ) {
                    operations.add(OperationItem(R.string.member_unmute_speak))
                }

                // Kick out needs role type 3. Moving to the waiting room also needs the presenter
                // to show the waiting room, the waitingRoomEnable permission and the meeting's
                // waiting room setting.
                if (PermissionUtil.hasPermission(permissions, "kickOutOtherEnable") &&
                    operation.getRole()?.type == 3
                ) {
                    operations.add(OperationItem(R.string.member_kick_out))
                }
                if (this.presenter?.isWaitingRoomShown() == true &&
                    PermissionUtil.hasPermission(permissions, "waitingRoomEnable") &&
                    this.mMeetingInfo.isWaitingRoomEnabled &&
                    operation.getRole()?.type == 3
                ) {
                    operations.add(OperationItem(R.string.text_move_to_waiting_room))
                }
                // Sticky state is read from hasLastSpeakTime: a member that has one is offered
                // unsticky, and any other member is offered sticky.
                if (PermissionUtil.hasPermission(permissions, "stickyEndpointOnTop")) {
                    operations.add(
                        if (operation.hasLastSpeakTime()) {
                            OperationItem(R.string.unsticky_user)
                        } else {
                            OperationItem(R.string.sticky_user)
                        })
                }
            }
        }
        return operations
    }

    /**
     * Removes e from the adapter at its position in the visible list, then from memberList. With a
     * keyword the position comes from the filtered list, because the adapter holds only matching
     * members. Example: memberList is [A, B, C], only B and C match, and e is C, so position 1 is
     * removed, not 2. Equality comes from indexOf and remove.
     */
    override fun updateMember(e: MeetingMember) {
        if (this.searchKeyword.length > 0) {
            val members = memberList.filter { it.getNicknameValue().contains(this.searchKeyword, true) }
            val position = members.indexOf(e)
            if (position != -1) {
                this.mMemberListAdapter.removeMember(position)
            }
        } else {
            val index = this.memberList.indexOf(e)
            if (index != -1) {
                this.mMemberListAdapter.removeMember(index)
            }
        }
        this.memberList.remove(e)
    }

    /**
     * absentReason 0 offers cancel call and any other value offers call. selectedMember keeps e
     * until handleOperationItem uses it.
     */
    override fun onMemberSelected(e: SessionMember) {
        this.selectedMember = e
        var operations: ArrayList<OperationItem> = arrayListOf()
        if (e.absentReason == 0) {
            operations.add(OperationItem(R.string.text_cancel_call))
        } else {
            operations.add(OperationItem(R.string.text_call))
        }
        this.mCallDialog.showOperations(operations)
        this.mCallDialog.show()
    }

    /**
     * Nothing happens unless the presenter reports isMemberFilterAll. When it does, e is always
     * stored in unJoinMembers, but it is shown in the adapter only if its nickname matches the
     * keyword and the unjoined tab is current.
     */
    override fun addSessionMember(e: SessionMember) {
        Logger.debug(TAG, "addUnJoinDMember member: $e")
        this.presenter?.let {
            if (it.isMemberFilterAll()) {
                if (e.nickname.contains(this.searchKeyword, true)) {
                    if (currentTabType == MemberListTab.UnJoinMembers) {
                        this.mUnJoinMemberListAdapter.addMember(e)
                    }
                }
                this.unJoinMembers.add(e)
            }
        }
    }

    /**
     * Matches the stored entry by id, not by equality; an unknown id is ignored. When a match
     * exists, the stored entry is always replaced. The adapter is updated only when the new
     * nickname matches the keyword and the unjoined tab is current.
     */
    override fun updateSessionMember(e: SessionMember) {
        Logger.debug(TAG, "updateUnJoinDMember member: $e")
        val unJoinMember = this.unJoinMembers.firstOrNull { unJoinMember ->
            unJoinMember.id == e.id
        }

        unJoinMember?.let { sessionMember ->
            if (e.nickname.contains(this.searchKeyword, true)) {
                if (currentTabType == MemberListTab.UnJoinMembers) {
                    this.mUnJoinMemberListAdapter.updateMember(
                        sessionMember.id.orEmpty(), e
                    )
                }
            }
            val index =
                this.unJoinMembers.indexOf(sessionMember)
            unJoinMembers[index] = e
        }
    }

    /**
     * The adapter removal depends on e's nickname matching the keyword and on the tab, but e
     * always leaves unJoinMembers.
     */
    override fun removeSessionMember(
        e: SessionMember
    ) {
        Logger.debug(TAG, "removeUnJoinDMember member: $e")
        if (e.nickname.contains(this.searchKeyword, true)) {
            if (this.currentTabType == MemberListTab.UnJoinMembers) {
                this.mUnJoinMemberListAdapter.removeMember(e)
            }
        }
        this.unJoinMembers.remove(e)
        // When the last entry goes and the presenter is not filtering all, loadUnJoinMembers asks
        // for a new search with the current keyword, subject to its length rule.
        if (unJoinMembers.isEmpty()) {
            this.presenter?.let {
                if (!it.isMemberFilterAll()) {
                    this.loadUnJoinMembers()
                }
            }
        }
    }

    /**
     * Stores the value that toggleLocalVideo and toggleLocalAudio pass to the presenter.
     */
    fun setRxPermissions(rxPermissions: RxPermissions?) {
        this.rxPermissions = rxPermissions
    }

    /**
     * Hiding the tab while it is current moves to the participant tab. currentTabType is set
     * first, so showParticipantTab skips its switch block and keeps the keyword.
     */
    override fun setWaitRoomTabVisible(visibility: Boolean) {
        if (visibility) {
            mView.findViewById<RelativeLayout>(R.id.waitRoomTab).visibility = View.VISIBLE
        } else {
            mView.findViewById<RelativeLayout>(R.id.waitRoomTab).visibility = View.GONE
            if (currentTabType == MemberListTab.WaitingRoom) {
                currentTabType = MemberListTab.Participant

                showParticipantTab()
            }
        }
    }

    /**
     * Copies the entries into the field's own list and redraws only while the unjoined tab is
     * current.
     */
    override fun setSessionMembers(memberList: CopyOnWriteArrayList<SessionMember>) {
        unJoinMembers.clear()
        unJoinMembers.addAll(memberList)
        if (currentTabType == MemberListTab.UnJoinMembers) {
            showUnJoinTab()
        }
    }

    /**
     * Keeps the share state for the menu checks and gives the adapter the same object.
     */
    override fun updateDesktopSubscribe(subscribeInfo: ScreenShareStore) {
        this.mDesktopSubscribeInfo = subscribeInfo

        this.mMemberListAdapter.setDesktopSubscribeInfo(subscribeInfo)
    }

    /**
     * Keeps the meeting state for permission, filter and empty-state checks, and gives the adapter
     * the same object.
     */
    override fun updateMeetingInfo(meetingInfo: MeetingStateStore) {
        this.mMeetingInfo = meetingInfo

        this.mMemberListAdapter.setMeetingInfo(meetingInfo)
    }

    /**
     * Only records the tab and redraws nothing. The show*Tab methods compare against this value,
     * so after setting it they skip their tab-switch block.
     */
    override fun setTabType(event: MemberListTab) {
        Logger.warn(TAG, "setTabType type $event")
        currentTabType = event
    }

    fun dismissChangeNameDialog() {
        changeNameDialog?.dismiss()
        changeNameDialog = null
    }

    /**
     * Ends the current load-more on the waiting room list. Once isLoadAll is true, load-more stays
     * off until setupWaitRoomList runs again for a new view.
     */
    override fun onWaitLoadComplete(isLoadAll: Boolean) {
        Logger.warn(TAG, "onWaitLoadComplete isLoadAll: $isLoadAll")
        this.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).loadMoreComplete()
        if (isLoadAll) {
            this.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView)
                .setLoadingMoreEnabled(false)
        }
    }

    /**
     * The error layout is shown only on error while the waiting room tab is current. A false
     * argument doesn't hide it; the show*Tab methods do.
     */
    override fun showWaitLoadError(isError: Boolean) {
        Logger.warn(
            TAG, "onShowWaitLoadError isError:$isError mCurrentType: $currentTabType"
        )
        if (isError && currentTabType == MemberListTab.WaitingRoom) {
            this.mView.findViewById<LinearLayout>(R.id.errorLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as showWaitLoadError, for the unjoined tab.
     */
    override fun showUnJoinLoadError(isError: Boolean) {
        Logger.warn(
            TAG, "onShowLoadError isError:$isError mCurrentType: $currentTabType"
        )
        if (isError && currentTabType == MemberListTab.UnJoinMembers) {
            mView.findViewById<LinearLayout>(R.id.errorLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Same as onWaitLoadComplete, for the unjoined list.
     */
    override fun onUnJoinLoadComplete(isLoadAll: Boolean) {
        Logger.warn(TAG, "onLoadComplete isLoadAll: $isLoadAll")
        this.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).loadMoreComplete()
        if (isLoadAll) {
            this.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView)
                .setLoadingMoreEnabled(false)
        }
    }

    /**
     * Show change dialog.
     *
     * @param memberName current member name.
     */
    private fun showChangeNameDialog(userId: String, memberName: String) {
        // Checks again the nickname permission pair used by buildOperationItems, and a refusal
        // shows a centered toast instead. With no presenter or operatingMember nothing happens.
        this.presenter?.let {
            val permissions = it.getHostPermissions()
            this.operatingMember?.let { operation ->
                if ((!operation.isSelf &&
                            PermissionUtil.hasPermission(
                                permissions, "allowChangeOtherNickname"
                            )) ||
                    (operation.isSelf &&
                            PermissionUtil.hasPermission(permissions, "allowSelfChangeNickname"))
                ) {
                    // The dialog is built only when the field is null, so its actions keep the
                    // operation, permissions, name and userId of the first build until
                    // dismissChangeNameDialog clears it.
                    if (changeNameDialog == null) {
                        changeNameDialog =
                            EditTextDialog(
                                getContext(), getContext().getString(R.string.text_change_meeting_member_name),
                                getContext().getString(R.string.text_hint_input_join_meeting_name), memberName,
                                DialogType.CHANGE_NAME, NicknameChangeAction(
                                    operation, permissions,
                                    it, this, memberName, userId
                                ), ResetDialogAction(
                                    permissions, it, this, memberName, userId
                                ), 30
                            )
                    }
                    changeNameDialog?.show()
                } else {
                    ToastManager.show(
                        getContext(), getContext().getString(R.string.toast_host_ban_change_name_by_self),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
        }
    }

    /**
     * Runs the operation picked in an operation dialog.
     */
    private fun handleOperationItem(title: Int) {
        // Dispatches on the string id. Call and cancel call use selectedMember from the unjoined
        // tab and return early. The two audio-filter items only set mMeetingInfo.isHandRaised.
        // Every other item needs operatingMember, and does nothing when it is null.
        if (title == R.string.text_call) {
            this.selectedMember?.let { member ->
                var members: ArrayList<SessionMember> = ArrayList()
                members.add(member)
                this.presenter?.requestCall(members)
            }
            return
        }
        if (title == R.string.text_cancel_call) {
            this.selectedMember?.let { member ->
                this.presenter?.cancelCallRequest(member)
            }
            return
        }
        var map: HashMap<String, String> = HashMap()
        if (title == R.string.cancel_filter_member_by_audio_enabled) {
            // Stop filtering members by audio.
            this.mMeetingInfo.isHandRaised = false
            return
        }
        if (title == R.string.filter_member_by_audio_enabled) {
            // Filter members by audio.
            FridayStatisticsModule.scheduleEvent("mob_filter_unmute")
            this.mMeetingInfo.isHandRaised = true
            return
        }
        // Most branches below record an analytics event and then call the presenter with
        // operation.uid or open a confirm dialog; the result map goes under
        // mob_inMeeting_userList_sb_more_result.
        this.operatingMember?.let { operation ->
            when (title) {
                R.string.text_apply_host -> {
                    FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_applicationHost")
                    this.showApplyHostDialog()
                }

                R.string.text_move_to_waiting_room -> {
                    this.presenter?.moveToWaitingRoom(operation.uid)
                }

                R.string.text_change_name -> {
                    if (operation.isSelf) {
                        FridayStatisticsModule.scheduleEvent("mob_inMeeting_edit_name_by_member")
                    } else {
                        FridayStatisticsModule.scheduleEvent("mob_inMeeting_edit_name_by_host")
                    }
                    this.showChangeNameDialog(operation.uid, operation.getNicknameValue())
                }

                R.string.open_video -> {
                    Logger.debug(TAG, "open camera ")
                    FridayStatisticsModule.scheduleEvent("mob_open_member_camera")
                    // For oneself, open and close both go through the same toggle, toggleLocalVideo.
                    // buildOperationItems offers open only while video is off and close only while
                    // it is on.
                    if (operation.isSelf) {
                        toggleLocalVideo()
                    } else {
                        this.presenter?.openOtherVideo(operation.uid, true)
                    }
                }

                R.string.close_video -> {
                    Logger.debug(TAG, "close camera ")
                    FridayStatisticsModule.scheduleEvent("mob_close_member_camera")
                    if (operation.isSelf) {
                        toggleLocalVideo()
                    } else {
                        this.presenter?.openOtherVideo(operation.uid, false)
                    }
                }

                R.string.unmute_mic -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "unmute")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    // As with video, mute and unmute for oneself share one toggle, toggleLocalAudio.
                    // Which item appears depends on whether audio is on.
                    if (operation.isSelf) {
                        toggleLocalAudio()
                    } else {
                        this.presenter?.openOtherAudio(operation.uid, true)
                    }
                }

                R.string.mute_mic -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "mute")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    if (operation.isSelf) {
                        toggleLocalAudio()
                    } else {
                        this.presenter?.openOtherAudio(operation.uid, false)
                    }
                }

                R.string.transfer_host -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "transferHost")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    presenter?.transferHost(operation.uid)
                }

                R.string.appoint_host -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "setHost")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    presenter?.setHost(operation.uid, true)
                }

                R.string.cancel_host -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "cancelHost")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    presenter?.setHost(operation.uid, false)
                }

                /** Main Venue.  */
                R.string.set_main_venue -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "setMainVenue")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    // Setting the main venue waits for this confirm dialog, whose
                    // EnableVideoAction gets the member, the title and the analytics map;
                    // cancelling the main venue below calls the presenter directly.
                    mainVenueDialog =
                        TwoButtonDialog(
                            getContext(), getContext().getString(R.string.set_main_venue),
                            getContext().getString(R.string.member_main_venue_info),
                            DialogType.MAIN_VENUE,
                            EnableVideoAction(operation, this, title, map),
                            NoOpAction3
                        )
                    mainVenueDialog?.show()
                }

                R.string.cancel_main_venue -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "cancelMainVenue")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    this.presenter?.setMainVenue(operation.uid, false)
                }

                /** Member allow speak.  */
                R.string.member_allow_speak -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "allowSpeak")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    this.presenter?.requestSpeakOperation(operation.uid, true)
                }

                /** Member reject speak.  */
                R.string.member_reject_speak -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "rejectSpeak")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    this.presenter?.requestSpeakOperation(operation.uid, false)
                }

                /** Member speaker.  */
                R.string.member_mute_speak -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "silence")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    this.presenter?.openOtherSpeaker(operation.uid, false)
                }

                R.string.member_unmute_speak -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "relieveSilence")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    this.presenter?.openOtherSpeaker(operation.uid, true)
                }

                /** Kick out operation.  */
                R.string.member_kick_out -> {
                    val map: HashMap<String, String> = HashMap()
                    map.put("event_result", "remove")
                    FridayStatisticsModule.scheduleEvent(
                        "mob_inMeeting_userList_sb_more_result", map
                    )

                    // The nickname is shortened with StringUtils.ellipsize before going into the
                    // text. The dialog is built anew each time and, like the remove-waiting
                    // dialog, started with show.
                    kickOutDialog =
                        TwoButtonCheckboxDialog(
                            getContext(), getContext().getString(R.string.member_kick_out),
                            getContext().getString(
                                R.string.member_kick_out_subText, StringUtils.ellipsize(
                                    operation.getNicknameValue()
                                )
                            ), DialogType.KICK_OUT,
                            getContext().getString(R.string.member_kick_out_forbid), false, "", "",
                            ToggleStateAction(operation, this, title, map),
                            NoOpAction22
                        )
                    kickOutDialog?.show()
                }

                R.string.confirm_stop_text -> {
                    // Stopping one's own share skips confirmation and goes to goToVideo;
                    // stopping another member's share needs the dialog.
                    if (operation.isSelf) {
                        this.presenter?.goToVideo(operation)
                    } else {
                        stopShareDialog =
                            TwoButtonDialog(
                                getContext(), getContext().getString(R.string.confirm_stop_share_title),
                                getContext().getString(R.string.confirm_stop_share_content),
                                DialogType.STOP_SHARE,
                                CloseOtherScreenShareAction(operation, this, title, map),
                                NoOpAction32,
                                getContext().getString(R.string.confirm_stop_text),
                                getContext().getString(R.string.cancel_stop_text)
                            )
                        stopShareDialog?.show()
                    }
                }

                R.string.sticky_user -> {
                    FridayStatisticsModule.scheduleEvent("mob_stick_member")
                    this.presenter?.setStickyOnTop(operation, true)
                }

                R.string.unsticky_user -> {
                    this.presenter?.setStickyOnTop(operation, false)
                }
            }
        }
    }

    /**
     * On the unjoined tab this makes loadUnJoinMembers search with an empty keyword, which its
     * length rule always allows.
     */
    fun clearSearchText() {
        this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText)
            .text?.clear()
        this.searchKeyword = ""
        this.filterMembers()
    }

    /**
     * The empty layout replaces the list when a keyword matches nobody or memberList itself is
     * empty. Example: keyword "zz" with 5 members and no match shows the empty layout; an empty
     * keyword with 5 members shows the list. The audio-specific label appears only while
     * isHandRaised is set and noMemberMatches returns false. Strings here come from
     * MainApplication.context.
     */
    private fun updateEmptyState(members: ArrayList<MeetingMember>) {
        if ((this.searchKeyword.isNotEmpty() &&
                    members.size == 0) ||
            this.memberList.size == 0
        ) {
            var showMore: Boolean = false
            this.presenter?.let {
                showMore = it.noMemberMatches(this.searchKeyword)
            }
            mView.findViewById<TextView>(R.id.memberListEmptyLabel).text =
                if (this.mMeetingInfo.isHandRaised && !showMore) {
                    MainApplication.context.getString(R.string.not_found_audio_enable_member)
                } else {
                    MainApplication.context.getString(R.string.not_found_member)
                }
            mView.findViewById<RecyclerView>(R.id.memberListRecycleView).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.memberListEmptyLayout).visibility = View.VISIBLE
        } else {
            mView.findViewById<RecyclerView>(R.id.memberListRecycleView).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.memberListEmptyLayout).visibility = View.GONE
        }
    }

    /**
     * Applies the search keyword to the current tab.
     */
    private fun filterMembers() {
        // Participant filtering is done locally. The unjoined tab passes the keyword to the
        // presenter. Any other tab, including WaitingRoom, goes through loadParticipantMembers,
        // which searches waiting room members.
        when (this.currentTabType) {
            MemberListTab.Participant -> {
                val members =
                    this.memberList.filter { e -> e.getNicknameValue().contains(searchKeyword, true) }
                this.mMemberListAdapter.setMembers(members as ArrayList<MeetingMember>)
                this.updateEmptyState(members)
            }
            MemberListTab.UnJoinMembers -> {
                this.loadUnJoinMembers()
            }
            else -> {
                this.loadParticipantMembers()
            }
        }
    }

    /**
     * Load UNJOIN member list
     */
    fun loadUnJoinMembers() {
        // A search is sent only when the keyword is empty, is all digits and at least 4 long, or
        // is not all digits and at least 2 long. Example: "12" and "a" send nothing, while "1234"
        // and "ab" send. A keyword that is too short leaves the last results on screen.
        val isNumber = StringUtils.isDigits(this.searchKeyword)
        if (this.searchKeyword.isEmpty() || (isNumber && this.searchKeyword.length >= 4) || (!isNumber && this.searchKeyword.length >= 2)
        ) {
            this.presenter?.searchUnJoinMembers(true, this.searchKeyword)
        }
    }

    /**
     * Load WAITING ROOM member list
     */
    fun loadParticipantMembers() {
        // Same length rule as loadUnJoinMembers, sent through searchWaitingRoomMembers. The option
        // bar is updated whether or not a request was made, so any keyword at all hides it.
        val isNumber = StringUtils.isDigits(searchKeyword)
        if (searchKeyword.isEmpty() || (isNumber && searchKeyword.length >= 4) || (!isNumber && searchKeyword.length >= 2)
        ) {
            this.presenter?.searchWaitingRoomMembers(true, searchKeyword)
        }
        updateWaitRoomOptionVisibility()
    }

    /**
     * Display members with UNJOIN state
     */
    fun showUnJoinTab() {
        // A switch from another tab clears the keyword and hides the keyboard. If the switch comes
        // from the waiting room with a keyword set, the waiting room search is sent again with an
        // empty keyword. The views of the other tabs are then hidden, and either the error layout
        // or the locally filtered unJoinMembers list is shown.
        var isNeedLoadParticipant = false
        if (currentTabType != MemberListTab.UnJoinMembers) {
            if (currentTabType == MemberListTab.WaitingRoom) {
                isNeedLoadParticipant = true
            }
            currentTabType = MemberListTab.UnJoinMembers
            if (this.searchKeyword.isNotEmpty()) {
                // currentTabType changes before the text is cleared, so if afterTextChanged runs
                // filterMembers on the clear, it filters the new tab.
                this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText)
                    .text?.clear()
                this.searchKeyword = ""
                if (isNeedLoadParticipant) {
                    this.loadParticipantMembers()
                }
            }
            KeyboardUtils.hideKeyboard(this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText))
        }
        mView.findViewById<View>(R.id.underlineMember).visibility = View.GONE
        mView.findViewById<RecyclerView>(R.id.memberListRecycleView).visibility = View.GONE
        mView.findViewById<View>(R.id.underUnJoinLine).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.memberListEmptyLayout).visibility = View.GONE
        mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).visibility = View.GONE
        mView.findViewById<View>(R.id.underlineWaitMember).visibility = View.GONE
        mView.findViewById<TextView>(R.id.unJoinMemberSize).isSelected = true
        mView.findViewById<TextView>(R.id.memberSize).isSelected = false
        mView.findViewById<TextView>(R.id.waitMemberSize).isSelected = false
        mView.findViewById<ConstraintLayout>(R.id.memberListBottomLayout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.waitRoomOptionLayout).visibility = View.GONE

        // The presenter's error flag decides between the error layout and the list; this check
        // runs on every call, not only on a tab switch.
        if (this.presenter?.isMemberFilterError() == true) {
            mView.findViewById<LinearLayout>(R.id.errorLayout).visibility = View.VISIBLE
        } else {
            mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).visibility =
                View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.errorLayout).visibility = View.GONE
            // The adapter gets a new list, so later adds and removes on unJoinMembers reach it
            // only through addSessionMember, updateSessionMember and removeSessionMember.
            val members = CopyOnWriteArrayList(unJoinMembers.filter { e ->
                e.nickname.contains(
                    searchKeyword, true
                )
            })
            this.mUnJoinMemberListAdapter.setMembers(members)
        }
    }

    /**
     * Display members with WAITING ROOM state
     */
    fun showWaitRoomTab() {
        // Mirrors showUnJoinTab. A switch from the unjoined tab with a keyword set sends the
        // unjoined search again with an empty keyword; the list shown is waitingRoomMembers
        // filtered locally.
        var isNeedLoadUnJoin = false
        if (currentTabType != MemberListTab.WaitingRoom) {
            if (currentTabType == MemberListTab.UnJoinMembers) {
                isNeedLoadUnJoin = true
            }
            currentTabType = MemberListTab.WaitingRoom
            if (this.searchKeyword.isNotEmpty()) {
                this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText)
                    .text?.clear()
                this.searchKeyword = ""
                if (isNeedLoadUnJoin) {
                    this.loadUnJoinMembers()
                }
            }
            KeyboardUtils.hideKeyboard(this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText))
        }
        mView.findViewById<View>(R.id.underlineMember).visibility = View.GONE
        mView.findViewById<RecyclerView>(R.id.memberListRecycleView).visibility = View.GONE
        mView.findViewById<View>(R.id.underUnJoinLine).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.memberListEmptyLayout).visibility = View.GONE
        mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).visibility = View.GONE
        mView.findViewById<RecyclerView>(R.id.memberListRecycleView).visibility = View.GONE
        mView.findViewById<View>(R.id.underlineWaitMember).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.unJoinMemberSize).isSelected = false
        mView.findViewById<TextView>(R.id.memberSize).isSelected = false
        mView.findViewById<TextView>(R.id.waitMemberSize).isSelected = true

        mView.findViewById<ConstraintLayout>(R.id.memberListBottomLayout).visibility = View.GONE
        // The option bar is hidden first. It comes back through updateWaitRoomOptionVisibility
        // only when at least one member matches, so an empty waiting room never shows it.
        mView.findViewById<LinearLayout>(R.id.waitRoomOptionLayout).visibility = View.GONE

        if (this.presenter?.isWaitRoomError() == true) {
            mView.findViewById<LinearLayout>(R.id.errorLayout).visibility = View.VISIBLE
        } else {
            mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).visibility =
                View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.errorLayout).visibility = View.GONE
            val members =
                waitingRoomMembers.filter { e -> e.nickname.contains(searchKeyword, true) }
            if (members.isNotEmpty()) {
                this.updateWaitRoomOptionVisibility()
            }
            // Kotlin's filter collects into an ArrayList, so this cast holds.
            this.mWaitMemberListAdapter.setMembers(members as ArrayList<WaitingRoomMember>)
        }
    }

    private fun updateWaitRoomOptionVisibility() {
        // The waiting room options are shown only while there is no search keyword.
        val visibility =
            if (this.searchKeyword.isEmpty()) View.VISIBLE else View.GONE
        this.mView.findViewById<LinearLayout>(R.id.waitRoomOptionLayout).visibility = visibility
    }

    /**
     * Display members with PARTICIPANT state
     */
    fun showParticipantTab() {
        // A switch from the unjoined tab with a keyword set sends the unjoined search again; a
        // switch from any other tab sends the waiting room search again, both with an empty
        // keyword. This tab shows the bottom layout and has no error branch; its list is filtered
        // locally from memberList.
        var isNeedLoadUnJoin = false
        if (currentTabType != MemberListTab.Participant) {
            if (currentTabType == MemberListTab.UnJoinMembers) {
                isNeedLoadUnJoin = true
            }

            currentTabType = MemberListTab.Participant
            // As in the other tabs, the tab is changed before the text is cleared, so a
            // filterMembers call from afterTextChanged targets the participant list.
            if (this.searchKeyword.isNotEmpty()) {
                this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText)
                    .text?.clear()
                this.searchKeyword = ""
                if (isNeedLoadUnJoin) {
                    this.loadUnJoinMembers()
                } else {
                    this.loadParticipantMembers()
                }
            }
            KeyboardUtils.hideKeyboard(this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText))
        }

        mView.findViewById<TextView>(R.id.memberSize).isSelected = true
        mView.findViewById<TextView>(R.id.unJoinMemberSize).isSelected = false
        mView.findViewById<TextView>(R.id.waitMemberSize).isSelected = false
        mView.findViewById<View>(R.id.underUnJoinLine).visibility = View.GONE
        mView.findViewById<View>(R.id.underlineWaitMember).visibility = View.GONE
        mView.findViewById<View>(R.id.underlineMember).visibility = View.VISIBLE

        mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView).visibility = View.GONE
        mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.errorLayout).visibility = View.GONE
        mView.findViewById<ConstraintLayout>(R.id.memberListBottomLayout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.waitRoomOptionLayout).visibility = View.GONE
        // The empty state follows the filtered result, so a keyword left over from
        // setWaitRoomTabVisible can show the empty layout.
        val members = this.memberList.filter { e -> e.getNicknameValue().contains(searchKeyword, true) }
        this.mMemberListAdapter.setMembers(members as ArrayList<MeetingMember>)
        this.updateEmptyState(members)
    }

    /**
     * Sets the listeners of the views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // Each view gets a listener object holding this fragment, and the fragment itself is the
        // search box's TextWatcher. onDestroy removes the TextWatcher, the focus listener and the
        // participant list's touch listener.
        this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText)
            .onFocusChangeListener = SearchFocusChangeListener(this)
        this.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText)
            .addTextChangedListener(this)
        this.mView.findViewById<RecyclerView>(R.id.memberListRecycleView)
            .setOnTouchListener(SearchTouchListener(this))
        this.mView.findViewById<XRecyclerView>(R.id.unJoinMemberListRecycleView)
            .setOnTouchListener(ListTouchListener(this))
        this.mView.findViewById<XRecyclerView>(R.id.waitRoomListRecycleView)
            .setOnTouchListener(ContentTouchListener(this))
        this.mView.findViewById<LinearLayout>(R.id.memberListEmptyLayout)
            .setOnClickListener(SearchClickListener(this))
        this.mView.findViewById<AppCompatImageView>(R.id.memberListSearchClean)
            .setOnClickListener(RefreshClickListener2(this))
        this.mView.findViewById<AppCompatTextView>(R.id.memberListSearchCancel)
            .setOnClickListener(SearchFocusClickListener(this))
        this.mView.findViewById<AppCompatImageView>(R.id.memberListBack)
            .setOnClickListener(PresenterActionClickListener(this))
        this.mView.findViewById<AppCompatButton>(R.id.memberListHangup)
            .setOnClickListener(RaiseHandClickListener(this))
        this.mView.findViewById<AppCompatButton>(R.id.memberMuteAll)
            .setOnClickListener(MuteAllClickListener2(this))
        this.mView.findViewById<AppCompatButton>(R.id.hostMore)
            .setOnClickListener(RefreshClickListener(this))
        this.mView.findViewById<AppCompatButton>(R.id.memberMore)
            .setOnClickListener(ReloadClickListener(this))
        this.mView.findViewById<RelativeLayout>(R.id.memberTab)
            .setOnClickListener(InviteClickListener(this))
        this.mView.findViewById<RelativeLayout>(R.id.waitRoomTab)
            .setOnClickListener(MuteAllClickListener(this))
        this.mView.findViewById<RelativeLayout>(R.id.unJoinTab)
            .setOnClickListener(UnJoinMembersClickListener(this))
        this.mView.findViewById<AppCompatTextView>(R.id.memberListCall)
            .setOnClickListener(SearchCancelClickListener(this))
        this.mView.findViewById<AppCompatTextView>(R.id.tvRefresh)
            .setOnClickListener(BottomActionClickListener(this))
        this.mView.findViewById<AppCompatButton>(R.id.allIn)
            .setOnClickListener(WaitingRoomAccessAllClickListener(this))
        this.mView.findViewById<AppCompatButton>(R.id.allOut)
            .setOnClickListener(WaitingRoomRemoveAllClickListener(this))
    }

    /**
     * Shows the dialog only with applyMasterEnable and role type 3, the same check
     * buildOperationItems uses for the item.
     */
    private fun showApplyHostDialog() {
        this.presenter?.let {
            val permissions = it.getHostPermissions()
            this.operatingMember?.let { operation ->
                if (PermissionUtil.hasPermission(
                        permissions, "applyMasterEnable"
                    ) &&
                    operation.getRole()?.type == 3
                ) {
                    // Built once and reused, so its callbacks keep the first operation and
                    // permissions until dismissApplyHostDialog clears the field. setRoleType does
                    // that for roles other than 3, and onDestroyView always does.
                    if (applyHostDialog == null) {
                        applyHostDialog = PasswordDialog(
                            getContext(),
                            DialogType.APPLY_HOST,
                            PasswordEnteredCallback(
                                operation, permissions, this
                            ),
                            ShowPasswordDialogAction(permissions, this)
                        )
                    }
                    applyHostDialog?.showPasswordPrompt()
                }
            }
        }
    }

    /**
     * Shows the hint that the meeting is locked.
     */
    private fun showLockDialog() {
        // Built on the first call and reused; onDestroyView drops it.
        if (lockDialog == null) {
            lockDialog = TwoButtonDialog(
                getContext(),
                getContext().getString(R.string.toast_meeting_lock_title),
                getContext().getString(R.string.toast_meeting_lock_subtext),
                DialogType.MEETING_LOCK,
                EmptyAction,
                NoOpAction,
                getContext().getString(R.string.known),
                ""
            )
        }
        lockDialog?.show()
    }

    fun onSearchClicked() {
        // A participant who isn't host can't open the member search while the meeting is locked.
        val hostStatus: Boolean = this.presenter?.isSelfHost() ?: false
        val lockStatus: Boolean = this.presenter?.isMeetingLocked() ?: false
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_selectSomebody_search")
        if (!hostStatus && lockStatus) {
            // Show lock prompt.
            showLockDialog()
        } else {
            presenter?.showContactList()
        }
    }

    /**
     * Built on the first call and reused; onDestroyView drops it.
     */
    fun showPermitAllDialog() {
        if (permitAllDialog == null) {
            permitAllDialog = TwoButtonDialog(getContext(),
                getContext().getString(R.string.title_permit_all_waiting_room_member),
                getContext().getString(R.string.tip_permit_all_waiting_room_member),
                DialogType.WAIT_ROOM_IN,
                ListRefreshAction(this),
                EmptyAction2,
                getContext().getString(R.string.confirm)
            )
        }
        permitAllDialog?.show()
    }

    /**
     * The single item offered depends on mMeetingInfo.isHandRaised: set offers cancel filter,
     * unset offers filter, and handleOperationItem then sets the flag the other way.
     * operatingMember is left as it was.
     */
    fun showAudioFilterMenu() {
        val operations: ArrayList<OperationItem> = arrayListOf()
        if (this.mMeetingInfo.isHandRaised) {
            operations.add(OperationItem(R.string.cancel_filter_member_by_audio_enabled))
        } else {
            operations.add(OperationItem(R.string.filter_member_by_audio_enabled))
        }
        this.mMemberOperationDialog.showOperations(operations)
        this.mMemberOperationDialog.show()
    }

    companion object {
        /**
         * Tag used on every Logger call in this class.
         */
        private const val TAG = "MemberListFragment"
    }
}
