/*
 * Assembles MeetingStateService for Dagger from seventeen Providers. These cover two executors, an
 * Android Context, MediaApi, IMeetingEngine, several meeting stores, the two desktop share
 * callbacks, NetworkState and ActivityTracker. The constructor and create only store the
 * providers. get resolves every one and forwards the values to newInstance, which passes them in
 * the same order to the MeetingStateService constructor. Each get call yields a new service, and
 * the factory holds no other state.
 */
package com.evrebex.scorpion.teams.meeting.state;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.desktop.publish.DesktopPublishCallback;
import com.evrebex.scorpion.teams.desktop.subscribe.DesktopSubscribeCallback;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class MeetingEngineFactory implements Factory<MeetingStateService> {
    /**
     * executor and timerExecutor share a type. They must keep this relative order, in the first
     * two positions, in every list in this class, because the compiler cannot catch a swap.
     */
    private final Provider<ScheduledExecutorService> executor;

    private final Provider<ScheduledExecutorService> timerExecutor;

    private final Provider<Context> context;

    private final Provider<MediaApi> mediaEngine;

    private final Provider<IMeetingEngine> engine;

    private final Provider<MeetingStateStore> meetingData;

    private final Provider<ScreenShareStore> meetingRoom;

    /**
     * desktopShareFactory carries the DesktopSubscribeCallback and mediaFactory carries the
     * DesktopPublishCallback. They are passed eighth and ninth to the service.
     */
    private final Provider<DesktopSubscribeCallback> desktopShareFactory;

    private final Provider<DesktopPublishCallback> mediaFactory;

    /**
     * The fields from appState to userInfo each hold one provider. In order, they supply
     * NetworkState, DialogStore, DesktopShareStore, RecordStatusStore, LocalRecordingStore,
     * ActivityTracker, BannerStore and MeetingViewState, and the same order is used in every
     * parameter list.
     */
    private final Provider<NetworkState> appState;

    private final Provider<DialogStore> meetingSession;

    private final Provider<DesktopShareStore> meetingStore;

    private final Provider<RecordStatusStore> meetingPolicy;

    private final Provider<LocalRecordingStore> roomState;

    private final Provider<ActivityTracker> deviceInfo;

    private final Provider<BannerStore> participants;

    private final Provider<MeetingViewState> userInfo;

    /**
     * The seventeen parameters are matched purely by position. Any change of order here must be
     * repeated in create's call. A mismatch between distinct types fails to compile, but the two
     * ScheduledExecutorService slots would swap silently.
     */
    public MeetingEngineFactory(
            Provider<ScheduledExecutorService> executor,
            Provider<ScheduledExecutorService> timerExecutor,
            Provider<Context> context,
            Provider<MediaApi> mediaEngine,
            Provider<IMeetingEngine> engine,
            Provider<MeetingStateStore> meetingData,
            Provider<ScreenShareStore> meetingRoom,
            Provider<DesktopSubscribeCallback> desktopShareFactory,
            Provider<DesktopPublishCallback> mediaFactory,
            Provider<NetworkState> appState,
            Provider<DialogStore> meetingSession,
            Provider<DesktopShareStore> meetingStore,
            Provider<RecordStatusStore> meetingPolicy,
            Provider<LocalRecordingStore> roomState,
            Provider<ActivityTracker> deviceInfo,
            Provider<BannerStore> participants,
            Provider<MeetingViewState> userInfo) {
        this.executor = executor;
        this.timerExecutor = timerExecutor;
        this.context = context;
        this.mediaEngine = mediaEngine;
        this.engine = engine;
        this.meetingData = meetingData;
        this.meetingRoom = meetingRoom;
        this.desktopShareFactory = desktopShareFactory;
        this.mediaFactory = mediaFactory;
        this.appState = appState;
        this.meetingSession = meetingSession;
        this.meetingStore = meetingStore;
        this.meetingPolicy = meetingPolicy;
        this.roomState = roomState;
        this.deviceInfo = deviceInfo;
        this.participants = participants;
        this.userInfo = userInfo;
    }

    /**
     * Static entry that returns the factory itself. It forwards the providers unchanged and
     * resolves none of them.
     */
    public static MeetingEngineFactory create(
            Provider<ScheduledExecutorService> executor, Provider<ScheduledExecutorService> timerExecutor,
                                              Provider<Context> context, Provider<MediaApi> mediaEngine, Provider<IMeetingEngine> engine,
                                              Provider<MeetingStateStore> meetingData, Provider<ScreenShareStore> meetingRoom,
                                              Provider<DesktopSubscribeCallback> desktopShareFactory, Provider<DesktopPublishCallback> mediaFactory,
                                              Provider<NetworkState> appState, Provider<DialogStore> meetingSession,
                                              Provider<DesktopShareStore> meetingStore, Provider<RecordStatusStore> meetingPolicy,
                                              Provider<LocalRecordingStore> roomState, Provider<ActivityTracker> deviceInfo,
                                              Provider<BannerStore> participants, Provider<MeetingViewState> userInfo) {
        return new MeetingEngineFactory(executor, timerExecutor, context, mediaEngine, engine, meetingData, meetingRoom, desktopShareFactory, mediaFactory, appState, meetingSession, meetingStore, meetingPolicy, roomState, deviceInfo, participants, userInfo);
    }

    /**
     * Takes resolved values for callers that bypass the providers. Every argument goes to the
     * MeetingStateService constructor in the order received, with nothing added or checked.
     */
    public static MeetingStateService newInstance(
            ScheduledExecutorService executor, ScheduledExecutorService timerExecutor, Context context,
            MediaApi mediaEngine, IMeetingEngine engine, MeetingStateStore meetingData,
            ScreenShareStore meetingRoom, DesktopSubscribeCallback desktopShareFactory,
            DesktopPublishCallback mediaFactory, NetworkState appState, DialogStore meetingSession,
            DesktopShareStore meetingStore, RecordStatusStore meetingPolicy,
            LocalRecordingStore roomState, ActivityTracker deviceInfo, BannerStore participants,
            MeetingViewState userInfo) {
        return new MeetingStateService(executor, timerExecutor, context, mediaEngine, engine, meetingData, meetingRoom, desktopShareFactory, mediaFactory, appState, meetingSession, meetingStore, meetingPolicy, roomState, deviceInfo, participants, userInfo);
    }

    @Override
    public MeetingStateService get() {
        // Each of the seventeen providers is called once per get, left to right. If one throws,
        // the remaining ones are not called and no service is created. newInstance returns a fresh
        // object and this class does not cache it, so a single shared service has to come from
        // scoping applied where this factory is used.
        return newInstance(this.executor.get(), this.timerExecutor.get(), this.context.get(), this.mediaEngine.get(), this.engine.get(), this.meetingData.get(), this.meetingRoom.get(), this.desktopShareFactory.get(), this.mediaFactory.get(), this.appState.get(), this.meetingSession.get(), this.meetingStore.get(), this.meetingPolicy.get(), this.roomState.get(), this.deviceInfo.get(), this.participants.get(), this.userInfo.get());
    }
}
