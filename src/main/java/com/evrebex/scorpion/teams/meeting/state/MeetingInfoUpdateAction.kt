/*
 * Applies a meeting-state report from the engine. The engine state and its owner are converted to
 * a MeetingState and compared with the stored one. On a change, the state-change dialog is shown,
 * the old state goes to handleLastState, and the new state is stored along with any side effects
 * it needs. When the state is unchanged but is still DesktopShareSubscriber, only the publisher
 * uid and the share state are refreshed, so a different owner of the same share is still recorded.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

internal class MeetingInfoUpdateAction(
    private val service: MeetingStateService,
    private val state: IMeetingEngine.InitMeetingState
) : () -> Unit {
    override fun invoke() {
        val current = service.meetingInfo.meetingState
        val new = service.convertEngineState(state.state, state.stateOwner)
        Logger.warn("MeetingStateService", "onMeetingInfoUpdate: current state is $current, new state is $new, owner is ${state.stateOwner}, self is ${service.meetingInfo.conferenceInfo.meetingUid}")
        if (current != new) {
            service.dialogInfo.showDialog(DialogStore.DialogType.CLOSE_ON_STATE_CHANGE)
            // handleLastState runs before meetingState is overwritten, while meetingInfo still
            // holds the old state.
            service.handleLastState(current, state.stateOwner, new)
            when (new) {
                MeetingState.VIDEO -> {
                    service.meetingInfo.meetingState = MeetingState.VIDEO
                }

                MeetingState.DesktopSharePublisher -> {
                    // IDLE means no local publish is running. In that case goToVideo runs and
                    // the publish is marked RESTART instead of entering the publisher state.
                    val isInit = service.desktopPublishInfo.currentPublishState == DesktopShareState.IDLE
                    if (isInit) {
                        service.goToVideo()
                        service.desktopPublishInfo.setPublishState(DesktopShareState.RESTART)
                    } else {
                        service.desktopSubscribeInfo.setPublisherUid(state.stateOwner)
                        service.meetingInfo.meetingState = MeetingState.DesktopSharePublisher
                    }
                }

                MeetingState.DesktopShareSubscriber -> {
                    // The publisher uid and prepareSubscribe come before the state is set, so the
                    // subscribe service is prepared by the time meetingState reads
                    // DesktopShareSubscriber.
                    service.desktopSubscribeInfo.setPublisherUid(state.stateOwner)
                    service.desktopSubscribeService.prepareSubscribe()
                    service.meetingInfo.meetingState = MeetingState.DesktopShareSubscriber
                }

                MeetingState.Whiteboard -> {
                    service.meetingInfo.meetingState = MeetingState.Whiteboard
                }

                // MemberList leaves meetingState unchanged, although the dialog and
                // handleLastState above have already run.
                MeetingState.MemberList -> Unit
            }
        } else if (new == MeetingState.DesktopShareSubscriber) {
            // For the same subscriber state, the dialog is shown, but handleLastState and
            // prepareSubscribe are skipped. Only the uid and SHARING are set.
            service.dialogInfo.showDialog(DialogStore.DialogType.CLOSE_ON_STATE_CHANGE)
            Logger.warn(
                "MeetingStateService",
                "onMeetingInfoUpdate publisherUid: ${service.desktopSubscribeInfo.currentPublisherUid} stateOwner: ${state.stateOwner} contentState " +
                        service.meetingInfo.conferenceInfo.contentState
            )
            service.desktopSubscribeInfo.setPublisherUid(state.stateOwner)
            service.desktopSubscribeInfo.setShareState(DesktopShareState.SHARING)
        }
    }
}
