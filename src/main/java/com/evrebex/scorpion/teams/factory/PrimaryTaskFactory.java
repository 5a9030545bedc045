/*
 * Builds PermissionDialogServiceImpl instances for Dagger. get() reads the two executors, the
 * ActivityTracker and the PermissionDialogState from their providers and passes them through
 * newInstance to the constructor in that order, while create wraps the four providers in a
 * factory.
 */
package com.evrebex.scorpion.teams.factory;

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class PrimaryTaskFactory implements Factory<PermissionDialogServiceImpl> {
    private final Provider<ScheduledExecutorService> ioExecutor;
    private final Provider<ScheduledExecutorService> scheduledExecutor;
    /**
     * This provider supplies the ActivityTracker argument and appData the PermissionDialogState,
     * so the type, not the name, fixes each slot.
     */
    private final Provider<ActivityTracker> settings;
    private final Provider<PermissionDialogState> appData;

    public PrimaryTaskFactory(Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<ActivityTracker> settings, Provider<PermissionDialogState> appData) {
        this.ioExecutor = ioExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.settings = settings;
        this.appData = appData;
    }

    public static PrimaryTaskFactory create(Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<ActivityTracker> settings, Provider<PermissionDialogState> appData) {
        return new PrimaryTaskFactory(ioExecutor, scheduledExecutor, settings, appData);
    }

    public static PermissionDialogServiceImpl newInstance(ScheduledExecutorService ioExecutor, ScheduledExecutorService scheduledExecutor, ActivityTracker settings, PermissionDialogState appData) {
        return new PermissionDialogServiceImpl(ioExecutor, scheduledExecutor, settings, appData);
    }

    @Override
    public PermissionDialogServiceImpl get() {
        // Each call asks all four providers again; the two executor arguments share a type, so
        // swapping them would compile unnoticed.
        return newInstance(ioExecutor.get(), scheduledExecutor.get(), settings.get(), appData.get());
    }
}
