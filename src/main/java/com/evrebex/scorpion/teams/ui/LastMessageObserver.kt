/*
 * Acts as a (MessageChangeEvent) -> Unit callback that logs each event and hands its message to
 * the presenter's updateChatBubble.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.dagger.meeting.data.MessageChangeEvent
import com.synevel.logger.Logger

internal class LastMessageObserver(
    private val presenter: MeetingPresenter,
) : (MessageChangeEvent) -> Unit {

    /**
     * As a function type, the instance can be subscribed directly as an observer lambda.
     */
    override fun invoke(messageChangeEvent: MessageChangeEvent) {
        onLastMessageChanged(messageChangeEvent)
    }

    private fun onLastMessageChanged(messageChangeEvent: MessageChangeEvent) {
        Logger.verbose("MeetingPresenter", "chatInfo lastMessageObservable lastMessageEvent: $messageChangeEvent ")
        val msg = messageChangeEvent.message
        presenter.updateChatBubble(msg)
    }
}
