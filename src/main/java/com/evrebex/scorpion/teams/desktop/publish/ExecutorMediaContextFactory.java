/*
 * Produces DesktopPublishService for Dagger. The constructor and create store four Providers. get
 * resolves them in field order and passes the values to newInstance, which runs the service
 * constructor. Each get call yields a new service.
 */
package com.evrebex.scorpion.teams.desktop.publish;

import android.content.Context;

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class ExecutorMediaContextFactory implements Factory<DesktopPublishService> {
    /**
     * executor and timerExecutor are both ScheduledExecutorService providers. Swapping them
     * anywhere in this class would compile but would put the wrong executor into each slot of the
     * service.
     */
    private final Provider<ScheduledExecutorService> executor;

    private final Provider<ScheduledExecutorService> timerExecutor;

    private final Provider<MediaApi> mediaEngine;

    private final Provider<Context> context;

    public ExecutorMediaContextFactory(
            Provider<ScheduledExecutorService> executor,
            Provider<ScheduledExecutorService> timerExecutor,
            Provider<MediaApi> mediaEngine,
            Provider<Context> context) {
        this.executor = executor;
        this.timerExecutor = timerExecutor;
        this.mediaEngine = mediaEngine;
        this.context = context;
    }

    @Override
    public DesktopPublishService get() {
        return newInstance(this.executor.get(), this.timerExecutor.get(), this.mediaEngine.get(), this.context.get());
    }

    public static ExecutorMediaContextFactory create(
            Provider<ScheduledExecutorService> executor, Provider<ScheduledExecutorService> timerExecutor,
                                                     Provider<MediaApi> mediaEngine, Provider<Context> context) {
        return new ExecutorMediaContextFactory(executor, timerExecutor, mediaEngine, context);
    }

    public static DesktopPublishService newInstance(
            ScheduledExecutorService executor, ScheduledExecutorService timerExecutor, MediaApi mediaEngine,
            Context context) {
        // The argument order (executor, timerExecutor, MediaApi, Context) is the only link to the
        // service constructor's parameters.
        return new DesktopPublishService(executor, timerExecutor, mediaEngine, context);
    }
}
