/*
 * Builds MeetingAggregateInfoServiceImpl for Dagger from ten Providers held as fields. create
 * wraps the providers in a factory. get pulls one value out of each provider and hands the ten
 * values to newInstance, which calls the service constructor directly. newInstance can also be
 * called on its own when the caller already holds the resolved dependencies. The providers are the
 * only state, so get may be called any number of times, and each call produces a fresh service.
 */
package com.evrebex.scorpion.teams.aggregate.di;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder;
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState;
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo;
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfoEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class AggregateInfoFactory implements Factory<MeetingAggregateInfoServiceImpl> {
    /**
     * The two ScheduledExecutorService providers share one type, so only their position tells them
     * apart. Keeping executor before timerExecutor in every argument list is what routes each one
     * to the matching service constructor parameter; a swap would still compile.
     */
    private final Provider<ScheduledExecutorService> executor;

    private final Provider<ScheduledExecutorService> timerExecutor;

    private final Provider<AppInfo> appData;

    private final Provider<MeetingStateStore> meetingData;

    private final Provider<ServerInitState> appSettings;

    private final Provider<SignStateHolder> meetingInfo;

    private final Provider<BannerStore> meetingState;

    private final Provider<WaitRoomInfo> userSession;

    private final Provider<VoteState> meetingConfig;

    private final Provider<MeetingAggregateInfoEngine> aggregateInfo;

    /**
     * Stores the providers without calling them, so nothing is resolved until get runs. The
     * parameter order here must match create's call and the order of newInstance's arguments.
     */
    public AggregateInfoFactory(
            Provider<ScheduledExecutorService> executor,
            Provider<ScheduledExecutorService> timerExecutor,
            Provider<AppInfo> appData,
            Provider<MeetingStateStore> meetingData,
            Provider<ServerInitState> appSettings,
            Provider<SignStateHolder> meetingInfo,
            Provider<BannerStore> meetingState,
            Provider<WaitRoomInfo> userSession,
            Provider<VoteState> meetingConfig,
            Provider<MeetingAggregateInfoEngine> aggregateInfo) {
        this.executor = executor;
        this.timerExecutor = timerExecutor;
        this.appData = appData;
        this.meetingData = meetingData;
        this.appSettings = appSettings;
        this.meetingInfo = meetingInfo;
        this.meetingState = meetingState;
        this.userSession = userSession;
        this.meetingConfig = meetingConfig;
        this.aggregateInfo = aggregateInfo;
    }

    public static AggregateInfoFactory create(
            Provider<ScheduledExecutorService> executor, Provider<ScheduledExecutorService> timerExecutor,
                                              Provider<AppInfo> appData, Provider<MeetingStateStore> meetingData, Provider<ServerInitState> appSettings,
                                              Provider<SignStateHolder> meetingInfo, Provider<BannerStore> meetingState, Provider<WaitRoomInfo> userSession,
                                              Provider<VoteState> meetingConfig, Provider<MeetingAggregateInfoEngine> aggregateInfo) {
        // Static entry point that returns the factory rather than the service. It forwards the
        // providers unchanged and adds no checks on top of the constructor.
        return new AggregateInfoFactory(executor, timerExecutor, appData, meetingData, appSettings, meetingInfo, meetingState, userSession, meetingConfig, aggregateInfo);
    }

    public static MeetingAggregateInfoServiceImpl newInstance(
            ScheduledExecutorService executor, ScheduledExecutorService timerExecutor, AppInfo appData,
            MeetingStateStore meetingData, ServerInitState appSettings, SignStateHolder meetingInfo,
            BannerStore meetingState, WaitRoomInfo userSession, VoteState meetingConfig,
            MeetingAggregateInfoEngine aggregateInfo) {
        // Takes already resolved values, so no Provider lookups happen here. The arguments mirror
        // the service constructor one for one, in the same order.
        return new MeetingAggregateInfoServiceImpl(executor, timerExecutor, appData, meetingData, appSettings, meetingInfo, meetingState, userSession, meetingConfig, aggregateInfo);
    }

    @Override
    public MeetingAggregateInfoServiceImpl get() {
        // Each provider's get is invoked once per call, left to right in Java's argument
        // evaluation order. If one throws, the later ones are not called and no service is built.
        // Whether repeated calls share dependency instances depends on the providers, but the
        // returned service is new every time because newInstance uses new.
        return newInstance(this.executor.get(), this.timerExecutor.get(), this.appData.get(), this.meetingData.get(), this.appSettings.get(), this.meetingInfo.get(), this.meetingState.get(), this.userSession.get(), this.meetingConfig.get(), this.aggregateInfo.get());
    }
}
