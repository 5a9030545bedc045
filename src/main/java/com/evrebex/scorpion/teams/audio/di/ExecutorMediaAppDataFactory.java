/*
 * Supplies MaxMeAudioFocusService to Dagger. create stores four Providers, get resolves each one,
 * and newInstance passes the results to the service constructor. Each get call builds a new
 * service.
 */
package com.evrebex.scorpion.teams.audio.di;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class ExecutorMediaAppDataFactory implements Factory<MaxMeAudioFocusService> {
    /**
     * Both executor providers have the same type, so a swapped pair would still compile. The order
     * executor, then timerExecutor, must stay the same in the constructor, in get and in
     * newInstance.
     */
    private final Provider<ScheduledExecutorService> executor;

    private final Provider<ScheduledExecutorService> timerExecutor;

    private final Provider<MediaApi> mediaEngine;

    private final Provider<AppInfo> appData;

    public ExecutorMediaAppDataFactory(
            Provider<ScheduledExecutorService> executor,
            Provider<ScheduledExecutorService> timerExecutor,
            Provider<MediaApi> mediaEngine,
            Provider<AppInfo> appData) {
        this.executor = executor;
        this.timerExecutor = timerExecutor;
        this.mediaEngine = mediaEngine;
        this.appData = appData;
    }

    @Override
    public MaxMeAudioFocusService get() {
        // The providers are resolved here, left to right at call time, not in the constructor, so
        // each lookup happens once per request. A provider that throws stops construction before
        // the service exists.
        return newInstance(this.executor.get(), this.timerExecutor.get(), this.mediaEngine.get(), this.appData.get());
    }

    public static ExecutorMediaAppDataFactory create(
            Provider<ScheduledExecutorService> executor, Provider<ScheduledExecutorService> timerExecutor,
                                                     Provider<MediaApi> mediaEngine, Provider<AppInfo> appData) {
        return new ExecutorMediaAppDataFactory(executor, timerExecutor, mediaEngine, appData);
    }

    public static MaxMeAudioFocusService newInstance(
            ScheduledExecutorService executor, ScheduledExecutorService timerExecutor, MediaApi mediaEngine,
            AppInfo appData) {
        return new MaxMeAudioFocusService(executor, timerExecutor, mediaEngine, appData);
    }
}
