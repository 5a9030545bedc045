/*
 * Builds CloudRecordService instances for Dagger from eight injected providers. The constructor,
 * or the static create, stores the providers. Each get() call pulls one value from every provider
 * in a fixed order and hands them to newInstance, which passes them by position to the
 * CloudRecordService constructor. The factory keeps no service instance, so whether get() yields a
 * fresh or shared service depends only on how the surrounding component wraps it.
 */
package com.evrebex.scorpion.teams.meeting.factory.service;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MeetingServiceFactory implements Factory<CloudRecordService> {
    /**
     * Two providers share the ScheduledExecutorService type, so only argument position tells
     * mainExecutor from workerExecutor; swapping them anywhere in this class still compiles.
     */
    private final Provider<ScheduledExecutorService> mainExecutor;

    private final Provider<ScheduledExecutorService> workerExecutor;

    private final Provider<Context> context;

    private final Provider<IMeetingEngine> meetingEngine;

    private final Provider<MeetingStateStore> settings;

    private final Provider<NetworkState> appData;

    private final Provider<DialogStore> meetingData;

    private final Provider<ActivityTracker> userData;

    /**
     * Only stores the providers; nothing is resolved until get() runs, so a failing provider
     * surfaces then, not here.
     */
    public MeetingServiceFactory(Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<Context> context, Provider<IMeetingEngine> meetingEngine, Provider<MeetingStateStore> settings, Provider<NetworkState> appData, Provider<DialogStore> meetingData, Provider<ActivityTracker> userData) {
        this.mainExecutor = mainExecutor;
        this.workerExecutor = workerExecutor;
        this.context = context;
        this.meetingEngine = meetingEngine;
        this.settings = settings;
        this.appData = appData;
        this.meetingData = meetingData;
        this.userData = userData;
    }

    @Override
    public CloudRecordService get() {
        // Each call resolves all eight providers again, left to right, so any sharing of
        // dependencies is decided by the providers themselves.
        return newInstance(mainExecutor.get(), workerExecutor.get(), context.get(), meetingEngine.get(), settings.get(), appData.get(), meetingData.get(), userData.get());
    }

    public static MeetingServiceFactory create(Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<Context> context, Provider<IMeetingEngine> meetingEngine, Provider<MeetingStateStore> settings, Provider<NetworkState> appData, Provider<DialogStore> meetingData, Provider<ActivityTracker> userData) {
        return new MeetingServiceFactory(mainExecutor, workerExecutor, context, meetingEngine, settings, appData, meetingData, userData);
    }

    /**
     * Lets callers that already hold resolved dependencies build the service without providers;
     * the argument order must match the CloudRecordService constructor exactly.
     */
    public static CloudRecordService newInstance(ScheduledExecutorService mainExecutor, ScheduledExecutorService workerExecutor, Context context, IMeetingEngine meetingEngine, MeetingStateStore settings, NetworkState appData, DialogStore meetingData, ActivityTracker userData) {
        return new CloudRecordService(mainExecutor, workerExecutor, context, meetingEngine, settings, appData, meetingData, userData);
    }
}
