/*
 * Runs the meeting's chat room over the IM client. When the IM connection is up and room info
 * exists, it joins the room. An observer turns incoming text messages into ChatMessage entries in
 * ChatRoomStore, and outgoing text goes through the room message sender. An outgoing message is
 * stored as SENDING first, then updated to SUCCESS or FAIL by its local msgId. Sender name and
 * avatar travel as nested JSON in the text content's extras. startServices must run before onStop
 * and before any message arrives, because it creates the disposable container both of them use.
 */
package com.evrebex.scorpion.teams.service.user.chat

import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.module.chat.model.ChatMessage
import com.evrebex.scorpion.teams.module.chat.model.MessageBody
import com.evrebex.scorpion.teams.module.chat.model.MsgExtra
import com.evrebex.scorpion.teams.module.chat.model.MsgFromUser
import com.evrebex.scorpion.teams.ui.chat.SendStatus
import com.google.gson.Gson
import com.synevel.logger.Logger
import com.renvivex.imsdk.ImClient
import com.renvivex.imsdk.common.Callback2
import com.renvivex.rtmq.im.jni.IMMessage
import com.renvivex.rtmq.im.jni.SendMessageResponse
import com.renvivex.rtmq.im.jni.TextContent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

class MeetingChatServiceImpl(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val chatInfo: ChatRoomStore,
    private val userInfo: UserState,
    private val appInfo: AppInfo,
) : ObservableService(serviceThread, workerThread), MeetingChatService {

    companion object {
        private const val TAG = "MeetingChatServiceImp"
    }

    /**
     * Holds the pending 5-second timer that clears the store's last message. It is emptied and
     * refilled on each received text message, and disposed in onStop.
     */
    private lateinit var mLastMessageCompositeDisposable: CompositeDisposable

    // 创建一个 msgId 计算器
    private var msgIdCounter: Long = UUID.randomUUID().toString().hashCode().toLong()

    /**
     * Builds a room text message whose extras carry the sender JSON, then stamps the sender id,
     * the name and a local msgId. That local msgId is the key the store later uses to update the
     * message's status.
     */
    private fun createImMessage(chatRoomId: Long, content: String): IMMessage {
        Logger.warn(
            TAG,
            "createImMessage chatRoomId $chatRoomId content $content"
        )
        return ImClient.roomMessageSender.createTextMessage(
            chatRoomId,
            content
        ) { textContent ->
            textContent.apply {
                Logger.warn(TAG, "buildRoomTextMessage textContent $this")
                extras = createExtras(content)
            }
        }.apply {

            fromId = userInfo.userId
            fromName = userInfo.memberName
            // Pre-increment gives each message a fresh id and leaves the counter at the last id
            // issued; a counter at 41 yields msgId 42.
            msgId = ++msgIdCounter
        }

    }

    /**
     * Produces double-encoded JSON. MsgFromUser is serialized to a string, and that string becomes
     * a field of MsgExtra next to the body. convertIMMessage undoes this with two fromJson steps.
     */
    private fun createExtras(content: String): String {
        Logger.warn(TAG, "createExtras content $content")
        val body = MessageBody(content)
        val userName = userInfo.memberName
        val avatar = userInfo.avatar
        val fromUserStr: String = Gson().toJson(
            MsgFromUser(
                userName,
                avatar
            )
        )
        val msgExtras: String = Gson().toJson(MsgExtra(fromUserStr, body))
        return msgExtras
    }

    /**
     * Sends on the calling thread and blocks until the IM response arrives. The message is added
     * to the store as SENDING before the send, so it appears at once; every outcome then updates
     * that same local msgId.
     */
    private fun sendIMMessage(content: String) {
        Logger.warn(TAG, "sendIMMessage content $content")
        // Returning here, before the message is created, means no room info leaves the counter
        // untouched.
        val chatRoomInfo = chatInfo.chatRoomInfo.chatRoomInfo
            ?: return
        val message = createImMessage(chatRoomInfo.chatRoomId, content)
        try {
            chatInfo.addMessage(
                convertIMMessage(message, SendStatus.SENDING, true),
                false
            )
            val result: SendMessageResponse = runBlocking {
                ImClient.roomMessageSender.sendMessage(chatRoomInfo.chatRoomId, message)
            }
            Logger.warn(TAG, "sendMessage result: $result")
            if (result.isSuccessful) {
                // A successful send also shows the user is in the room, so join status is set. The
                // server's msgId from the response is passed along with SUCCESS.
                chatInfo.setJoinStatus(true)
                chatInfo.updateMessageStatus(message.msgId, SendStatus.SUCCESS, result.msgId)
            } else {
                chatInfo.updateMessageStatus(message.msgId, SendStatus.FAIL)
            }
        } catch (e: Exception) {
            // Any exception, including one from conversion or from adding to the store, marks the
            // local message FAIL.
            chatInfo.updateMessageStatus(message.msgId, SendStatus.FAIL)
            Logger.warn(TAG, "send im message error: " + e.localizedMessage)
        }
    }

    /**
     * Restarts the countdown. clear() drops any earlier timer but keeps the container usable, so
     * only the last message in a burst leads to clearLastMessage, 5 seconds after it arrives.
     */
    private fun clearLastMessageDisposable() {
        Logger.warn(TAG, "clearLastMessageDisposable")
        mLastMessageCompositeDisposable.clear()
        mLastMessageCompositeDisposable.add(
            Observable.timer(5, TimeUnit.SECONDS).subscribe {
                Logger.warn(TAG, "clear last message ")
                chatInfo.clearLastMessage()
            }
        )
    }

    private fun initIm() {
        Logger.warn(TAG, "initKarenIm")


        // Registered with this as its key; onStop removes it by the same key.
        ImClient.roomMessageSender.addMessageObserver(
            this,
            object : Callback2<IMMessage> {
                override fun accept(imMessage: IMMessage) {
                    Logger.warn(
                        TAG,
                        "message callback msg: ${imMessage.content} msgType: ${imMessage.msgType}"
                    )
                    // Any incoming message, whatever its type, marks the room as joined.
                    chatInfo.setJoinStatus(true)
                    // msgType 1 carries text content
                    if (imMessage.msgType == 1) {
                        // Only type-1 messages are converted, so the TextContent cast in
                        // convertIMMessage holds for received messages.
                        val message =
                            convertIMMessage(imMessage, SendStatus.SUCCESS, false)
                        Logger.warn(
                            TAG,
                            "onReceiveIMMessage msgId: " + message.msgId + " content = " + message.content + "  userName: " + message.userName + " avatar: " + message.avatar
                        )
                        chatInfo.addMessage(message, true)
                        clearLastMessageDisposable()
                    }
                }
            }
        )

    }

    /**
     * The timer container is disposed before the enable check, so no pending clear fires after
     * stop. When IM is disabled, startServices never registered the observer, so returning early
     * skips nothing that was set up.
     */
    override fun onStop(exitCode: Int) {
        Logger.warn(
            TAG,
            "onPaused exitCode: " + exitCode + " chatInfo.chatRoomInfo: " + chatInfo.chatRoomInfo
        )
        mLastMessageCompositeDisposable.dispose()
        if (!appInfo.isEnabledByDefault) {
            Logger.warn(TAG, "im not run, because im disable .")
            return
        }
        chatInfo.chatRoomInfo.chatRoomInfo?.let {
            // runBlocking keeps onStop on this thread until the quit call returns. A failed quit
            // is only logged, so observer removal below still runs.
            runBlocking {
                try {
                    Logger.warn(TAG, "onPaused quit room")
                    ImClient.roomService.quitRoomAsync(it.chatRoomId)
                    Logger.warn(TAG, "onPaused quit room end")
                } catch (e: java.lang.Exception) {
                    Logger.warn(
                        TAG,
                        "onPaused quit room: " + it.chatRoomId + " error: " + e.localizedMessage + " "
                    )
                }
            }


        }
        ImClient.roomMessageSender.removeMessageObserver(this)
    }

    override fun startServices() {
        // Created before the disabled check so that onStop can always dispose it.
        mLastMessageCompositeDisposable = CompositeDisposable()

        if (!appInfo.isEnabledByDefault) {
            Logger.warn(TAG, "im not run, because im disable .")
            return
        }

        initIm()
        // The combined value is true only while connected and while room info is non-null.
        // distinctUntilChanged makes each false-to-true change, such as a reconnect, trigger one
        // join attempt, while repeated true values do not. The join then runs on the io scheduler.
        subscribe2(
            Observable.combineLatest(
                userInfo.connectStatus,
                chatInfo.chatRoomInfoChanges,
                { isImConnected, chatRoomInfoEvent ->
                    Logger.warn(
                        TAG,
                        "im connect " + isImConnected + "  roomInfo: " + chatRoomInfoEvent
                    )
                    return@combineLatest isImConnected && chatRoomInfoEvent.chatRoomInfo != null
                }
            ).distinctUntilChanged().observeOn(Schedulers.io())
        ) {
            Logger.warn("join chat room event result: " + it)
            if (it) {
                // Reads the store's current room info rather than the event's, taking its first
                // component.
                val (chatRoomInfo) = chatInfo.chatRoomInfo
                Logger.warn(TAG, "join room chatInfo.chatRoomInfo: $chatRoomInfo")
                chatRoomInfo?.let {
                        try {
                            val joinRoom =
                                ImClient.roomService.joinRoom(it.chatRoomId, it.chatRoomPassword, null)
                            Logger.warn(TAG, "join room ret: $joinRoom")
                            // Join status is set only when joinRoom returns without throwing. A
                            // failure is logged, and no new attempt happens until the combined
                            // condition goes false and then true again.
                            chatInfo.setJoinStatus(true)
                        } catch (e: java.lang.Exception) {
                            Logger.warn(TAG, "join room error: " + e.localizedMessage)
                        }
                    }
            }

        }
    }


    /**
     * Removes the failed entry, then sends the content as a new message with a new local msgId.
     * This runs on the service thread, and the caller waits until it finishes.
     */
    override fun resendMessage(msgId: Long, content: String) {
        Logger.warn("reSendMessage msgId: $msgId")
        submitBlocking {
            Logger.warn(TAG, "reSendMessage msgId: $msgId content: $content")
            chatInfo.removeMessage(msgId)
            sendIMMessage(content)
        }
    }

    override fun sendMessage(content: String) {
        // submitBlocking runs the send on the service thread, so the caller waits for the whole
        // blocking send.
        submitBlocking {
            Logger.warn(
                TAG,
                "sendMessage content: $content" + " chatRoomInfo: ${
                    chatInfo.chatRoomInfo.chatRoomInfo
                }"
            )
            sendIMMessage(content)
        }
    }

    /**
     * Reverses createExtras: extras are parsed into MsgExtra, and its inner string into
     * MsgFromUser. The timestamp is the local time of conversion, and a null avatar becomes an
     * empty string.
     */
    private fun convertIMMessage(
        message: IMMessage, status: SendStatus, isSender: Boolean
    ): ChatMessage {
        Logger.warn(
            TAG,
            "convertIMMessage message $message status $status isSender $isSender"
        )
        val textContent: TextContent = message.content as TextContent
        val msgExtra: MsgExtra =
            Gson().fromJson(textContent.extras, MsgExtra::class.java)
        val fromUser: MsgFromUser = Gson().fromJson(msgExtra.extras, MsgFromUser::class.java)

        return ChatMessage(
            message.msgId,
            message.fromId,
            fromUser.name,
            fromUser.avatar ?: "",
            textContent.text,
            System.currentTimeMillis(),
            status,
            isSender
        )
    }

}
