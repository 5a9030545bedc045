/*
 * Builds ContactService instances for Dagger from five providers, with no Context among them.
 * get() pulls a value from each and hands them to newInstance, which calls the ContactService
 * constructor in the same order, and create is the static way to build the factory.
 */
package com.evrebex.scorpion.teams.contact.service;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.libs.contact.ContactEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class ContactServiceFactory implements Factory<ContactService> {
    /**
     * ioExecutor and scheduledExecutor share a type, so only argument position keeps them apart
     * all the way to the ContactService constructor.
     */
    private final Provider<ScheduledExecutorService> ioExecutor;
    private final Provider<ScheduledExecutorService> scheduledExecutor;
    private final Provider<AppInfo> dataStore;
    private final Provider<ContactEngine> contactManager;
    private final Provider<ServerInitState> settings;

    public ContactServiceFactory(Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<AppInfo> dataStore, Provider<ContactEngine> contactManager, Provider<ServerInitState> settings) {
        this.ioExecutor = ioExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.dataStore = dataStore;
        this.contactManager = contactManager;
        this.settings = settings;
    }

    public static ContactServiceFactory create(Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<AppInfo> dataStore, Provider<ContactEngine> contactManager, Provider<ServerInitState> settings) {
        return new ContactServiceFactory(ioExecutor, scheduledExecutor, dataStore, contactManager, settings);
    }

    public static ContactService newInstance(ScheduledExecutorService ioExecutor, ScheduledExecutorService scheduledExecutor, AppInfo appInfo, ContactEngine contactEngine, ServerInitState serverInitState) {
        return new ContactService(ioExecutor, scheduledExecutor, appInfo, contactEngine, serverInitState);
    }

    @Override
    public ContactService get() {
        // dataStore supplies the AppInfo argument and settings the ServerInitState; providers are
        // asked again on every call, so no instance is cached here.
        return newInstance(ioExecutor.get(), scheduledExecutor.get(), dataStore.get(), contactManager.get(), settings.get());
    }
}
