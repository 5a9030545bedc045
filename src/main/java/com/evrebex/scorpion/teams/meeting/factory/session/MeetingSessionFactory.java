/*
 * Supplies SignServiceImpl instances to Dagger from ten injected providers. Building the factory
 * only records the providers; the work happens in get(), which resolves each provider once, in the
 * order the fields are declared, and forwards the values to newInstance. newInstance is a plain
 * call to the SignServiceImpl constructor with the same ten arguments in the same order, so it
 * also works on hand-built dependencies. No state is kept between calls apart from the providers.
 */
package com.evrebex.scorpion.teams.meeting.factory.session;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MeetingSessionFactory implements Factory<SignServiceImpl> {
    /**
     * mainExecutor and workerExecutor have the same type, so the compiler cannot catch them being
     * swapped; keep their order identical in the constructor, create, get and newInstance.
     */
    private final Provider<ScheduledExecutorService> mainExecutor;

    private final Provider<ScheduledExecutorService> workerExecutor;

    private final Provider<Context> context;

    private final Provider<AppInfo> appInfo;

    private final Provider<DialogStore> dialogStore;

    private final Provider<SignStateHolder> signStateHolder;

    private final Provider<NetworkState> networkState;

    private final Provider<ServerInitState> serverInitState;

    private final Provider<MeetingStateStore> meetingStateStore;

    private final Provider<ActivityTracker> activityTracker;

    /**
     * Stores providers only; no dependency is created here, which keeps building the factory cheap
     * and defers any failure to get().
     */
    public MeetingSessionFactory(Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<Context> context, Provider<AppInfo> appInfo, Provider<DialogStore> dialogStore, Provider<SignStateHolder> signStateHolder, Provider<NetworkState> networkState, Provider<ServerInitState> serverInitState, Provider<MeetingStateStore> meetingStateStore, Provider<ActivityTracker> activityTracker) {
        this.mainExecutor = mainExecutor;
        this.workerExecutor = workerExecutor;
        this.context = context;
        this.appInfo = appInfo;
        this.dialogStore = dialogStore;
        this.signStateHolder = signStateHolder;
        this.networkState = networkState;
        this.serverInitState = serverInitState;
        this.meetingStateStore = meetingStateStore;
        this.activityTracker = activityTracker;
    }

    @Override
    public SignServiceImpl get() {
        // A new SignServiceImpl is constructed on every call; the ten get() calls run left to
        // right, so a provider with side effects runs before those listed after it.
        return newInstance(mainExecutor.get(), workerExecutor.get(), context.get(), appInfo.get(), dialogStore.get(), signStateHolder.get(), networkState.get(), serverInitState.get(), meetingStateStore.get(), activityTracker.get());
    }

    /**
     * Static equivalent of the constructor, taking the same ten providers in the same order.
     */
    public static MeetingSessionFactory create(Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<Context> context, Provider<AppInfo> appInfo, Provider<DialogStore> dialogStore, Provider<SignStateHolder> signStateHolder, Provider<NetworkState> networkState, Provider<ServerInitState> serverInitState, Provider<MeetingStateStore> meetingStateStore, Provider<ActivityTracker> activityTracker) {
        return new MeetingSessionFactory(mainExecutor, workerExecutor, context, appInfo, dialogStore, signStateHolder, networkState, serverInitState, meetingStateStore, activityTracker);
    }

    /**
     * Bypasses the providers entirely and passes the resolved values straight through.
     */
    public static SignServiceImpl newInstance(ScheduledExecutorService mainExecutor, ScheduledExecutorService workerExecutor, Context context, AppInfo appInfo, DialogStore dialogStore, SignStateHolder signStateHolder, NetworkState networkState, ServerInitState serverInitState, MeetingStateStore meetingStateStore, ActivityTracker activityTracker) {
        return new SignServiceImpl(mainExecutor, workerExecutor, context, appInfo, dialogStore, signStateHolder, networkState, serverInitState, meetingStateStore, activityTracker);
    }
}
