/*
 * Keeps one chat room's state in Rx subjects: join status, room info, the message list, an unread
 * counter and a last-message event. The mutators push each new value through its subject. The
 * current* getters read the latest value, which is never null because the list starts empty and
 * the count starts at zero.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.evrebex.scorpion.teams.module.chat.model.ChatMessage
import com.evrebex.scorpion.teams.ui.chat.SendStatus
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class ChatRoomStore {
    var joined: Boolean = false
        private set

    private val unreadCountSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    private val enabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    private val joinRoomStatusSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val messagesSubject: BehaviorSubject<MutableList<ChatMessage>> = BehaviorSubject.createDefault<MutableList<ChatMessage>>(mutableListOf<ChatMessage>())
    private val lastMessageSubject: PublishSubject<MessageChangeEvent> = PublishSubject.create<MessageChangeEvent>()
    private val chatRoomInfoSubject: BehaviorSubject<ChatRoomInfoEvent> = BehaviorSubject.createDefault<ChatRoomInfoEvent>(ChatRoomInfoEvent())

    val joinRoomStatus: Observable<Boolean> = joinRoomStatusSubject.distinctUntilChanged()
    var chatRoomInfo: ChatRoomInfoEvent = ChatRoomInfoEvent()
        set(value) {
            field = value
            chatRoomInfoSubject.onNext(value)
        }
    val chatRoomInfoChanges: Observable<ChatRoomInfoEvent> = chatRoomInfoSubject.distinctUntilChanged()

    fun setJoinStatus(status: Boolean) {
        joinRoomStatusSubject.onNext(status)
        // joined is assigned after the emission, so a subscriber that reads joined inside its
        // callback still sees the previous value.
        this.joined = status
    }

    val messages: Observable<MutableList<ChatMessage>> = messagesSubject

    /**
     * Returns the list instance held by the subject, so adding to it changes the stored messages
     * without notifying observers.
     */
    val currentMessages: MutableList<ChatMessage>
        get() = messagesSubject.value!!

    var lastMessage: MessageChangeEvent = MessageChangeEvent()
        set(value) {
            field = value
            lastMessageSubject.onNext(value)
        }
    val lastMessageChanges: Observable<MessageChangeEvent> = lastMessageSubject.distinctUntilChanged()

    val unreadCount: Observable<Int> = unreadCountSubject.distinctUntilChanged()

    val currentUnreadCount: Int
        get() = unreadCountSubject.value!!

    fun setMessages(value: MutableList<ChatMessage>) {
        messagesSubject.onNext(value)
    }
    fun setUnreadCount(value: Int) {
        unreadCountSubject.onNext(value)
    }


    fun addMessage(message: ChatMessage, addUnread: Boolean){
        // Appends to the stored list in place and re-emits that same instance, so observers
        // receive a list object they may already hold.
        currentMessages.add(message)
        messagesSubject.onNext(currentMessages)

        // The counter rises, for example from 3 to 4, and lastMessage subscribers get this message
        // only when addUnread is true.
        if(addUnread){
            setUnreadCount(currentUnreadCount + 1)
            lastMessage = MessageChangeEvent(message)
        }
    }

    fun updateMessageStatus(msgId: Long, status: SendStatus, newMsgId: Long = 0){
        // SENDING updates are dropped. For any other status, each matching message is changed in
        // place and a new list is emitted. With msgId 5 and newMsgId 42, message 5 takes the
        // status and id 42, while the default of 0 keeps the old id.
        if (status != SendStatus.SENDING){
            val result = currentMessages.map {
                if (msgId == it.msgId){
                    it.status = status
                    if (newMsgId != 0L){
                        it.msgId = newMsgId
                    }
                }
                it
            }.toMutableList()
            setMessages(result)
        }
    }

    fun removeMessage(msgId: Long){
        setMessages(currentMessages.filter { it.msgId != msgId }.toMutableList())
    }

    fun clearLastMessage() {
        lastMessage = MessageChangeEvent()
    }

    fun instance(): ChatRoomStore = this
}
