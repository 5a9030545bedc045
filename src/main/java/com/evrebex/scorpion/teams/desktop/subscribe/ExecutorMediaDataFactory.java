/*
 * Builds DesktopSubscribeService for Dagger from five Providers: an executor, a timer executor,
 * MediaApi, ScreenShareStore and MeetingStateStore. create and the constructor only keep the
 * providers. get resolves each provider once per call and hands the values to newInstance, which
 * constructs a new DesktopSubscribeService every time.
 */
package com.evrebex.scorpion.teams.desktop.subscribe;

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class ExecutorMediaDataFactory implements Factory<DesktopSubscribeService> {
    /**
     * The two executor providers share a type. Their positional order, executor then
     * timerExecutor, is what keeps them apart across the constructor, get and newInstance.
     */
    private final Provider<ScheduledExecutorService> executor;

    private final Provider<ScheduledExecutorService> timerExecutor;

    private final Provider<MediaApi> mediaEngine;

    /**
     * meetingData supplies the ScreenShareStore and meetingSettings supplies the
     * MeetingStateStore. They are passed fourth and fifth, respectively, to the service.
     */
    private final Provider<ScreenShareStore> meetingData;

    private final Provider<MeetingStateStore> meetingSettings;

    public ExecutorMediaDataFactory(
            Provider<ScheduledExecutorService> executor,
            Provider<ScheduledExecutorService> timerExecutor,
            Provider<MediaApi> mediaEngine,
            Provider<ScreenShareStore> meetingData,
            Provider<MeetingStateStore> meetingSettings) {
        this.executor = executor;
        this.timerExecutor = timerExecutor;
        this.mediaEngine = mediaEngine;
        this.meetingData = meetingData;
        this.meetingSettings = meetingSettings;
    }

    @Override
    public DesktopSubscribeService get() {
        // Lookups happen here, at request time, left to right. A provider that throws stops
        // construction before newInstance is reached.
        return newInstance(this.executor.get(), this.timerExecutor.get(), this.mediaEngine.get(), this.meetingData.get(), this.meetingSettings.get());
    }

    public static ExecutorMediaDataFactory create(
            Provider<ScheduledExecutorService> executor, Provider<ScheduledExecutorService> timerExecutor,
                                                     Provider<MediaApi> mediaEngine, Provider<ScreenShareStore> meetingData, Provider<MeetingStateStore> meetingSettings) {
        return new ExecutorMediaDataFactory(executor, timerExecutor, mediaEngine, meetingData, meetingSettings);
    }

    public static DesktopSubscribeService newInstance(
            ScheduledExecutorService executor, ScheduledExecutorService timerExecutor, MediaApi mediaEngine,
            ScreenShareStore meetingData, MeetingStateStore meetingSettings) {
        return new DesktopSubscribeService(executor, timerExecutor, mediaEngine, meetingData, meetingSettings);
    }
}
