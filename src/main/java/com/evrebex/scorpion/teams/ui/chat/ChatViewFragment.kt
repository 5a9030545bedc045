/*
 * Shows a chat room's message list with an input field, a send button and a long-press menu, as
 * the ChatView side of an MVP pair. The presenter, fetched in onAttach, pushes each new message
 * list into showMessages, which replaces the adapter's data and decides whether to follow the
 * bottom of the list. User actions flow back the other way: send, back, resend and copy go through
 * small listener classes that call into the presenter or the clipboard. Views and the adapter are
 * built in onCreateView, so every method that touches a view needs onCreateView to have run first.
 */
package com.evrebex.scorpion.teams.ui.chat

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.module.chat.model.ChatMessage
import com.evrebex.scorpion.teams.module.chat.operation.OperationClickCallback
import com.evrebex.scorpion.teams.module.chat.operation.OperationMenuView
import com.evrebex.scorpion.teams.util.KeyboardUtils
import com.synevel.logger.Logger
import me.jessyan.autosize.utils.ScreenUtils

/**
 * Each of these extension properties runs findViewById on every access; nothing is cached.
 */
private val View.chatRecyclerView get() = findViewById<RecyclerView>(R.id.chatRecyclerView)
private val View.chatMessageEditText get() = findViewById<EditText>(R.id.chatMessageEditText)
private val View.chatSendButton get() = findViewById<View>(R.id.chatSendButton)
private val View.chatTitle get() = findViewById<TextView>(R.id.chatTitle)
private val View.chatViewBack get() = findViewById<View>(R.id.chatViewBack)
private val View.chatStatusLayout get() = findViewById<View>(R.id.chatStatusLayout)

class ChatViewFragment : BaseFragment<ChatView>(), ChatView, ChatMessageAdapter.MessageActionListener {

    // Root of the inflated layout; it is lateinit, so using it before onCreateView throws.
    private lateinit var mView: View

    private lateinit var mLinearLayoutManager: LinearLayoutManager

    private lateinit var mChatViewAdapt: ChatMessageAdapter

    // Main-thread handler used only to post the delayed scroll-to-bottom task and to cancel it in
    // onPause.
    private val mainHandler = Handler(Looper.getMainLooper())

    // One shared instance, so removeCallbacks in onPause cancels exactly the task that the input
    // field's touch listener posted.
    private val scrollToBottomTask = ScrollToBottomRunnable(this)

    // The long-press menu currently shown; it is replaced on each long press and dismissed on new
    // messages, on stop and after a menu choice.
    private var popupWindow: PopupWindow? = null

    // Null when getPresenter does not return a ChatViewPresenter, and then every presenter call in
    // this class does nothing.
    private var presenter: ChatViewPresenter? = null

    // False until the first message list arrives; that first list always scrolls to its last item,
    // whatever shouldScrollToBottom says.
    private var hasLoadedMessages = false

    override fun getMvpView(): ChatView = this

    override fun getContext(): Context = activity as Context

    // The scroll decision is made before setMessages because shouldScrollToBottom compares against
    // the adapter's previous list and the current visible position. Later lists scroll only when
    // the user was near the bottom, and any open menu is dismissed on every update.
    override fun showMessages(chatMessageList: List<ChatMessage>) {
        val shouldScrollToBottom = shouldScrollToBottom(chatMessageList)
        mChatViewAdapt.setMessages(chatMessageList)
        if (hasLoadedMessages) {
            if (shouldScrollToBottom) {
                mView.chatRecyclerView.scrollToPosition(chatMessageList.size - 1)
            }
        }
        if (!hasLoadedMessages) {
            mView.chatRecyclerView.scrollToPosition(chatMessageList.size - 1)
            hasLoadedMessages = true
        }
        popupWindow?.dismiss()
    }

    override fun onMessageLongClick(view: View, chatMessage: ChatMessage) {
        showMessageMenu(view, chatMessage)
    }

    // Also reached from the menu's resend entry; the presenter resends only when the network is
    // available.
    override fun onMessageClick(msgId: Long, content: String) {
        presenter?.resendMessage(msgId, content)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter = getPresenter() as? ChatViewPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, including the presenter and hasLoadedMessages, across
        // configuration changes; the views and the adapter are still rebuilt in onCreateView.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mView = inflater.inflate(R.layout.layout_chat_view_fragment, container, false)
        // mView must be assigned before this call, because every view lookup in setupViews starts
        // from it.
        setupViews()
        return mView
    }

    override fun onStart() {
        super.onStart()
        // 聊天窗口始终保持竖向
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStop() {
        super.onStop()
        popupWindow?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Cancels a scroll that a touch on the input field posted, so it does not run after the
        // fragment is paused, then hides the soft keyboard.
        mainHandler.removeCallbacks(scrollToBottomTask)
        KeyboardUtils.hideKeyboard(mView.chatMessageEditText)
    }

    override fun onDestroy() {
        // Detaches the touch listeners, which hold a reference back to this fragment.
        mView.chatMessageEditText.setOnTouchListener(null)
        mView.chatRecyclerView.setOnTouchListener(null)
        super.onDestroy()
    }

    // Example: the old list has 20 items and the last visible position is 17, so 20 − 17 = 3 < 4
    // and the list follows new messages; at position 15 the gap is 5 and the user's scroll
    // position is kept. An empty new list never scrolls, and an empty adapter with a non-empty new
    // list always does.
    private fun shouldScrollToBottom(list: List<ChatMessage>): Boolean {
        if (list.isEmpty()) {
            return false
        }
        val messages = mChatViewAdapt.getMessages()
        if (messages.isEmpty()) {
            return true
        }
        val lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition()
        return messages.size - lastVisiblePosition < 4
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showMessageMenu(view: View, message: ChatMessage) {
        // 长按消息显示菜单
        // 获取菜单的文字列表
        val menuTextList = arrayListOf<String>()
        // Resend is offered only for messages whose send failed, and it comes before copy in the
        // menu.
        if (message.status == SendStatus.FAIL) {
            menuTextList.add(context.getString(R.string.msg_operation_resend))
        }
        menuTextList.add(context.getString(R.string.msg_operation_copy))
        // The last argument makes the popup focusable, so it receives key events while it is
        // shown.
        popupWindow = PopupWindow(
                null,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        )
        // The item listener keeps this message, so a later tap knows which content to copy or
        // resend.
        val operationMenuView = OperationMenuView(
                context,
                menuTextList.toTypedArray(),
                message.isSender,
                MessageMenuItemListener(
                        this,
                        message
                )
        )
        popupWindow?.contentView = operationMenuView
        popupWindow?.isTouchable = true
        // The interceptor returns false, so no touch is consumed before the popup's own handling.
        popupWindow?.setTouchInterceptor(NoOpTouchListener)
        popupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        // The width grows with the number of items, which is one or two here.
        val menuWidth =
                menuTextList.size * resources.getDimensionPixelSize(R.dimen.ml_px_113) // 每个菜单113像素
        // 菜单居中偏移量
        val menuCenterOffset = -(resources.getDimensionPixelOffset(R.dimen.ml_px_40))
        // Centres the menu over the message but never shifts it further left than the negative
        // minimum. Example with item width 113 and minimum −40: a 300-wide message with two items
        // gives (300 − 226) / 2 = 37, while a 100-wide message with two items gives −63, which is
        // raised to −40.
        val offsetX: Int = menuCenterOffset.coerceAtLeast((view.width - menuWidth) / 2)
        // 菜单偏移 长按消息距底部75像素的距离显示菜单
        val offsetY: Int = -(view.height + resources.getDimensionPixelSize(R.dimen.ml_px_75))

        // showAsDropDown places the popup below its anchor, so the negative offsetY lifts it above
        // the message; the gravity follows the layout direction, so the horizontal offset counts
        // from the reading-start side.
        if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            popupWindow?.showAsDropDown(view, offsetX, offsetY, Gravity.END)
        } else {
            popupWindow?.showAsDropDown(view, offsetX, offsetY, Gravity.START)
        }
    }

    // Any failure in getting or writing the clipboard is reported with a short toast instead of
    // being thrown.
    private fun copyToClipboard(message: String) {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("FenraNor", message)
            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.error_copy_msg, Toast.LENGTH_SHORT).show()
        }
    }

    // The title colour shows the join result: one colour resource for success, another for
    // failure.
    override fun showJoinRoomStatus(isJoinRoomSuccess: Boolean) {
        Logger.warn(TAG, "updateJoinRoomStatus isJoinRoomSuccess: $isJoinRoomSuccess ")
        if (isJoinRoomSuccess) {
            mView.chatTitle.setTextColor(
                    context.getColor(R.color.ml_color_FFFFFF)
            )
        } else {
            mView.chatTitle.setTextColor(
                    context.getColor(R.color.ml_color_FF6B00)
            )
        }
    }

    // Touching the input field schedules a scroll to the bottom, while touching the message list
    // hides the keyboard.
    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // 后退点击事件
        mView.chatViewBack.setOnClickListener(
            HideChatViewClickListener(
                this
            )
        )
        mView.chatSendButton.setOnClickListener(
            SendButtonClickListener(
                this
            )
        )
        mView.chatMessageEditText.setOnTouchListener(
            MessageListTouchListener(
                this
            )
        )

        mView.chatRecyclerView.setOnTouchListener(
            InputTouchListener(
                this
            )
        )
    }

    // The status placeholder is sized to the status-bar height, so the content starts below it.
    // The adapter reports clicks back to this fragment, and the layout manager is kept in a field
    // because shouldScrollToBottom reads its last visible position.
    private fun setupViews() {
        val layoutParams = mView.chatStatusLayout.layoutParams
        val statusBarHeight = ScreenUtils.getStatusBarHeight()
        layoutParams.height = statusBarHeight
        mView.chatStatusLayout.layoutParams = layoutParams

        mChatViewAdapt = ChatMessageAdapter(context)
        mChatViewAdapt.setListener(this)
        mView.chatRecyclerView.adapter = mChatViewAdapt
        mLinearLayoutManager = LinearLayoutManager(context)
        mView.chatRecyclerView.layoutManager = mLinearLayoutManager
        this.initListeners()
    }

    private class HideChatViewClickListener(private val fragment: ChatViewFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            fragment.presenter?.hideChatView()
        }
    }

    private class SendButtonClickListener(private val fragment: ChatViewFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            val editText = fragment.mView.findViewById<EditText>(R.id.chatMessageEditText)
            val message = editText.text.toString()
            // Blank or whitespace-only input is ignored and stays in the field; otherwise the
            // trimmed text is sent and the field is cleared.
            if (!message.trim().isEmpty()) {
                Logger.warn(TAG, "chatSendButton send : $message")
                fragment.presenter?.sendMessage(message.trim())
                fragment.mView.findViewById<EditText>(R.id.chatMessageEditText).text.clear()
            }
        }
    }

    private class MessageListTouchListener(private val fragment: ChatViewFragment) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            // Only the finger-up of a touch schedules the scroll, 200 ms later; returning false
            // lets the field still handle the touch itself.
            if (event.action == MotionEvent.ACTION_UP) {
                // 用户点击输入框时，延迟将消息列表滚动到底部
                fragment.mainHandler.postDelayed(fragment.scrollToBottomTask, 200)
            }
            return false
        }
    }

    private class InputTouchListener(private val fragment: ChatViewFragment) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            // Hides the keyboard as soon as the list is touched; returning false keeps the list's
            // own scrolling working.
            if (event.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideKeyboard(fragment.mView.chatMessageEditText)
            }
            return false
        }
    }

    private class ScrollToBottomRunnable(private val fragment: ChatViewFragment) : Runnable {
        /**
         * Reads the adapter's list when it runs, so it scrolls to whichever item is last once the
         * delay ends.
         */
        override fun run() {
            fragment.mView.chatRecyclerView.scrollToPosition(
                fragment.mChatViewAdapt.getMessages().size - 1
            )
        }
    }

    private class MessageMenuItemListener(private val fragment: ChatViewFragment, private val message: ChatMessage) : OperationClickCallback {

        /**
         * Labels are matched against the same localised strings that built the menu, so the two
         * must stay in sync; the popup is dismissed whichever item was chosen.
         */
        override fun onOperationClick(label: String) {
            if (label == fragment.context.getString(R.string.msg_operation_copy)) {
                fragment.copyToClipboard(message.content)
            } else if (label == fragment.context.getString(R.string.msg_operation_resend)) {
                fragment.onMessageClick(message.msgId, message.content)
            }
            fragment.popupWindow?.dismiss()
        }
    }

    companion object {
        private const val TAG = "ChatViewFragment"
    }

}
