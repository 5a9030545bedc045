/*
 * Connects the chat view to the meeting's chat data and chat service. attachView subscribes to the
 * room's message stream on the main thread and forwards each list to the view; detachView drops
 * the view, releases the subscriptions and resets the unread count. User actions from the view
 * arrive as hideChatView, sendMessage and resendMessage.
 */
package com.evrebex.scorpion.teams.ui.chat

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.service.user.chat.MeetingChatService
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 用户聊天界面Presenter
 */
class ChatViewPresenter(
    private val mMeetingViewConfig: MeetingViewState,
    private val chatService: MeetingChatService,
    private val mChatInfo: ChatRoomStore,
    private val mNetInfo: NetworkState
) : MvpPresenter<ChatView>() {

    /**
     * Non-null only between attachView and detachView; the safe call in the message callback skips
     * lists that arrive while no view is attached.
     */
    internal var view: ChatView? = null

    fun hideChatView() {
        Logger.warn(
            TAG,
            "hideChatView "
        )
        mMeetingViewConfig.setShowChatView(false)
    }

    override fun attachView(view: ChatView) {
        this.view = view
        // Observing on the main thread lets showMessages update widgets directly.
        val chatMessageObservable = mChatInfo.messages.observeOn(AndroidSchedulers.mainThread())
        bind(chatMessageObservable) { chatMessageList ->
            Logger.verbose(
                TAG,
                "mChatInfo messageList size ${chatMessageList.size}"
            )
            this.view?.showMessages(chatMessageList)
        }

        if ("RELEASE" != "RELEASE") {
            // 仅非正式版监听入会状态
            val chatJoinRoomStatusObservable = mChatInfo.joinRoomStatus.observeOn(
                AndroidSchedulers.mainThread()
            )

            bind(
                chatJoinRoomStatusObservable,
                JoinRoomStatusObserver(this)
            )
        }

    }

    override fun detachView(view: ChatView) {
        this.view = null
        disposeBinder()
        // The unread count is cleared on detach, after the subscriptions are released.
        mChatInfo.setUnreadCount(0)
    }

    fun sendMessage(content: String) {
        Logger.warn(
            TAG,
            "sendMessage content: $content"
        )
        chatService.sendMessage(content)
    }

    fun resendMessage(msgId: Long, content: String) {
        Logger.warn(
            TAG,
            "reSendMessage msgId: $msgId content: $content networkState: ${mNetInfo.isNetworkAvailable}"
        )
        // Without a network the request is dropped, leaving only the log line.
        if (mNetInfo.isNetworkAvailable) {
            chatService.resendMessage(msgId, content)
        }
    }

    companion object {
        private const val TAG = "ChatViewPresenter"
    }

}
