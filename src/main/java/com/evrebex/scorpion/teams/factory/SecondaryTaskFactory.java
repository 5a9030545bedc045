/*
 * Builds RiskDialogServiceImpl instances for Dagger with the same shape as the permission-dialog
 * factory. get() reads two executors, an ActivityTracker and a RiskControlState from providers and
 * passes them through newInstance to the constructor in that order, and create wraps the
 * providers.
 */
package com.evrebex.scorpion.teams.factory;

import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class SecondaryTaskFactory implements Factory<RiskDialogServiceImpl> {
    private final Provider<ScheduledExecutorService> ioExecutor;
    private final Provider<ScheduledExecutorService> scheduledExecutor;
    private final Provider<ActivityTracker> settings;
    /**
     * userData supplies the RiskControlState and settings the ActivityTracker, so the type, not
     * the name, fixes each slot.
     */
    private final Provider<RiskControlState> userData;

    public SecondaryTaskFactory(Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<ActivityTracker> settings, Provider<RiskControlState> userData) {
        this.ioExecutor = ioExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.settings = settings;
        this.userData = userData;
    }

    public static SecondaryTaskFactory create(Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<ActivityTracker> settings, Provider<RiskControlState> userData) {
        return new SecondaryTaskFactory(ioExecutor, scheduledExecutor, settings, userData);
    }

    public static RiskDialogServiceImpl newInstance(ScheduledExecutorService ioExecutor, ScheduledExecutorService scheduledExecutor, ActivityTracker settings, RiskControlState userData) {
        return new RiskDialogServiceImpl(ioExecutor, scheduledExecutor, settings, userData);
    }

    @Override
    public RiskDialogServiceImpl get() {
        // All four providers are asked again on each call; the two ScheduledExecutorService
        // arguments are told apart only by position.
        return newInstance(ioExecutor.get(), scheduledExecutor.get(), settings.get(), userData.get());
    }
}
