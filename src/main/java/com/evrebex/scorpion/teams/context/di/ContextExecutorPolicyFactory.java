/*
 * Creates KeepAliveService for Dagger from seven Providers, one of them for an Android Context.
 * create and the constructor only store the providers. get resolves all seven and forwards the
 * values, in the same order, to newInstance, which calls the KeepAliveService constructor. Every
 * get call returns a new KeepAliveService; whether the dependencies themselves are shared is
 * decided by the providers.
 */
package com.evrebex.scorpion.teams.context.di;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class ContextExecutorPolicyFactory implements Factory<KeepAliveService> {
    /**
     * The Context is requested from its provider only inside get, so the factory does not touch it
     * while it is being constructed.
     */
    private final Provider<Context> context;

    /**
     * The executor providers share a type and are told apart only by position. executor must come
     * before timerExecutor in every parameter list here.
     */
    private final Provider<ScheduledExecutorService> executor;

    private final Provider<ScheduledExecutorService> timerExecutor;

    private final Provider<ActivityTracker> policy;

    private final Provider<MeetingStateStore> meetingSettings;

    private final Provider<LocalMediaState> roomInfo;

    private final Provider<MeetingViewState> userInfo;

    public ContextExecutorPolicyFactory(
            Provider<Context> context,
            Provider<ScheduledExecutorService> executor,
            Provider<ScheduledExecutorService> timerExecutor,
            Provider<ActivityTracker> policy,
            Provider<MeetingStateStore> meetingSettings,
            Provider<LocalMediaState> roomInfo,
            Provider<MeetingViewState> userInfo) {
        this.context = context;
        this.executor = executor;
        this.timerExecutor = timerExecutor;
        this.policy = policy;
        this.meetingSettings = meetingSettings;
        this.roomInfo = roomInfo;
        this.userInfo = userInfo;
    }

    public static ContextExecutorPolicyFactory create(
            Provider<Context> context, Provider<ScheduledExecutorService> executor,
                                                     Provider<ScheduledExecutorService> timerExecutor, Provider<ActivityTracker> policy,
                                                     Provider<MeetingStateStore> meetingSettings, Provider<LocalMediaState> roomInfo, Provider<MeetingViewState> userInfo) {
        return new ContextExecutorPolicyFactory(context, executor, timerExecutor, policy, meetingSettings, roomInfo, userInfo);
    }

    public static KeepAliveService newInstance(
            Context context, ScheduledExecutorService executor, ScheduledExecutorService timerExecutor,
            ActivityTracker policy, MeetingStateStore meetingSettings, LocalMediaState roomInfo,
            MeetingViewState userInfo) {
        // Direct construction path: callers that already hold the seven values can skip the
        // providers entirely. The argument order is the only link to the service constructor's
        // parameters.
        return new KeepAliveService(context, executor, timerExecutor, policy, meetingSettings, roomInfo, userInfo);
    }

    @Override
    public KeepAliveService get() {
        // Lookups run left to right once per call. If one provider throws, the rest are skipped
        // and no service is created.
        return newInstance(this.context.get(), this.executor.get(), this.timerExecutor.get(), this.policy.get(), this.meetingSettings.get(), this.roomInfo.get(), this.userInfo.get());
    }
}
