/*
 * Creates WaitingRoomService instances for Dagger from seven providers. Unlike the meeting
 * factories, the Context comes first, ahead of the two executors, and this order is repeated in
 * the constructor, create, get and newInstance. Each get() call resolves all seven providers and
 * constructs a new service through newInstance; the factory itself stores only the providers.
 */
package com.evrebex.scorpion.teams.service.waitroom;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo;
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WaitRoomFactory implements Factory<WaitingRoomService> {
    private final Provider<Context> context;

    /**
     * mainExecutor and workerExecutor share a type, so only their position keeps them apart.
     */
    private final Provider<ScheduledExecutorService> mainExecutor;

    private final Provider<ScheduledExecutorService> workerExecutor;

    private final Provider<WaitingRoomEngine> waitingRoomEngine;

    private final Provider<AppInfo> appInfo;

    private final Provider<WaitRoomInfo> waitRoomInfo;

    private final Provider<ServerInitState> serverInitState;

    /**
     * Providers are stored unresolved; nothing is created until get().
     */
    public WaitRoomFactory(Provider<Context> context, Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<WaitingRoomEngine> waitingRoomEngine, Provider<AppInfo> appInfo, Provider<WaitRoomInfo> waitRoomInfo, Provider<ServerInitState> serverInitState) {
        this.context = context;
        this.mainExecutor = mainExecutor;
        this.workerExecutor = workerExecutor;
        this.waitingRoomEngine = waitingRoomEngine;
        this.appInfo = appInfo;
        this.waitRoomInfo = waitRoomInfo;
        this.serverInitState = serverInitState;
    }

    @Override
    public WaitingRoomService get() {
        // Resolves every provider on each call, Context first, and returns a new service.
        return newInstance(context.get(), mainExecutor.get(), workerExecutor.get(), waitingRoomEngine.get(), appInfo.get(), waitRoomInfo.get(), serverInitState.get());
    }

    public static WaitRoomFactory create(Provider<Context> context, Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<WaitingRoomEngine> waitingRoomEngine, Provider<AppInfo> appInfo, Provider<WaitRoomInfo> waitRoomInfo, Provider<ServerInitState> serverInitState) {
        return new WaitRoomFactory(context, mainExecutor, workerExecutor, waitingRoomEngine, appInfo, waitRoomInfo, serverInitState);
    }

    /**
     * Plain constructor call for callers that already hold the seven dependencies.
     */
    public static WaitingRoomService newInstance(Context context, ScheduledExecutorService mainExecutor, ScheduledExecutorService workerExecutor, WaitingRoomEngine waitingRoomEngine, AppInfo appInfo, WaitRoomInfo waitRoomInfo, ServerInitState serverInitState) {
        return new WaitingRoomService(context, mainExecutor, workerExecutor, waitingRoomEngine, appInfo, waitRoomInfo, serverInitState);
    }
}
