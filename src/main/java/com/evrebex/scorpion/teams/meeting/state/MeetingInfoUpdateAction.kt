package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

/**
 * Applies a state pushed by the engine, converted through convertEngineState together with its
 * owner.
 */
internal class MeetingInfoUpdateAction(
    private val service: MeetingStateService,
    private val state: IMeetingEngine.InitMeetingState
) : () -> Unit {
    override fun invoke() {
        val current = service.meetingInfo.currentState()
        val new = service.convertEngineState(state.state, state.stateOwner)
        Logger.warn("MeetingStateService", "onMeetingInfoUpdate: current state is $current, new state is $new, owner is ${state.stateOwner}, self is ${service.meetingInfo.localInfo().meetingUid}")
        // Side effects run only on a real change. A repeated state does nothing, except for a
        // repeated desktop subscription below.
        if (current != new) {
            service.dialogInfo.setDialogType(DialogStore.DialogType.CLOSE_ON_STATE_CHANGE)
            // The previous state is handled before the new one is recorded.
            service.handleLastStateOf(current, state.stateOwner, new)
            when (new) {
                MeetingState.VIDEO -> {
                    service.meetingInfo.setState(MeetingState.VIDEO)
                }

                MeetingState.DesktopSharePublisher -> {
                    // IDLE means no local publish is running. In that case restoreState runs and
                    // the publish is marked RESTART instead of entering the publisher state.
                    val isInit = service.desktopPublishInfo.state() == DesktopShareState.IDLE
                    if (isInit) {
                        service.restoreState()
                        service.desktopPublishInfo.setState(DesktopShareState.RESTART)
                    } else {
                        service.desktopSubscribeInfo.setPublisherUid(state.stateOwner)
                        service.meetingInfo.setState(MeetingState.DesktopSharePublisher)
                    }
                }

                MeetingState.DesktopShareSubscriber -> {
                    service.desktopSubscribeInfo.setPublisherUid(state.stateOwner)
                    service.desktopSubscribeService.startSubscribe()
                    service.meetingInfo.setState(MeetingState.DesktopShareSubscriber)
                }

                MeetingState.Whiteboard -> {
                    service.meetingInfo.setState(MeetingState.Whiteboard)
                }

                // MemberList coming from the engine changes nothing here.
                MeetingState.MemberList -> Unit
            }
        } else if (new == MeetingState.DesktopShareSubscriber) {
            service.dialogInfo.setDialogType(DialogStore.DialogType.CLOSE_ON_STATE_CHANGE)
            Logger.warn(
                "MeetingStateService",
                "onMeetingInfoUpdate publisherUid: ${service.desktopSubscribeInfo.publisherUid()} stateOwner: ${state.stateOwner} contentState " +
                        service.meetingInfo.localInfo().contentState
            )
            service.desktopSubscribeInfo.setPublisherUid(state.stateOwner)
            service.desktopSubscribeInfo.setState(DesktopShareState.SHARING)
        }
    }
}
