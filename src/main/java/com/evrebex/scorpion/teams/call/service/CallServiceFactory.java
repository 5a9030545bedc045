/*
 * Builds CallService instances for Dagger from six providers. get() reads one value from each and
 * passes them through the static newInstance, which calls the CallService constructor with the
 * same argument order. create wraps the providers in a new factory, and the factory stores nothing
 * else.
 */
package com.evrebex.scorpion.teams.call.service;

import android.content.Context;

import com.evrebex.scorpion.teams.call.model.CallLimitStore;
import com.evrebex.scorpion.teams.dagger.user.UserState;
import com.evrebex.scorpion.teams.libs.call.CallEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class CallServiceFactory implements Factory<CallService> {
    private final Provider<Context> context;
    /**
     * The two executor providers have the same type, so the compiler cannot catch them being
     * swapped; the order here, in create and in newInstance must stay aligned with the CallService
     * constructor.
     */
    private final Provider<ScheduledExecutorService> ioExecutor;
    private final Provider<ScheduledExecutorService> scheduledExecutor;
    private final Provider<CallEngine> callManager;
    private final Provider<CallLimitStore> mediaManager;
    private final Provider<UserState> userManager;

    public CallServiceFactory(Provider<Context> context, Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<CallEngine> callManager, Provider<CallLimitStore> mediaManager, Provider<UserState> userManager) {
        this.context = context;
        this.ioExecutor = ioExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.callManager = callManager;
        this.mediaManager = mediaManager;
        this.userManager = userManager;
    }

    public static CallServiceFactory create(Provider<Context> context, Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<CallEngine> callManager, Provider<CallLimitStore> mediaManager, Provider<UserState> userManager) {
        return new CallServiceFactory(context, ioExecutor, scheduledExecutor, callManager, mediaManager, userManager);
    }

    public static CallService newInstance(Context context, ScheduledExecutorService ioExecutor, ScheduledExecutorService scheduledExecutor, CallEngine callEngine, CallLimitStore callLimitStore, UserState userState) {
        return new CallService(context, ioExecutor, scheduledExecutor, callEngine, callLimitStore, userState);
    }

    @Override
    public CallService get() {
        // The mediaManager field supplies the CallLimitStore and userManager the UserState; each
        // call asks every provider again rather than caching a result.
        return newInstance(context.get(), ioExecutor.get(), scheduledExecutor.get(), callManager.get(), mediaManager.get(), userManager.get());
    }
}
