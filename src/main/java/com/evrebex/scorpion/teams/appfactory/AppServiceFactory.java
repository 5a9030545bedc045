/*
 * Builds WebServiceImpl instances for Dagger. The factory holds nine providers, and each get()
 * call pulls one value from every provider and passes them, in constructor order, through
 * newInstance to the WebServiceImpl constructor. The static create method builds a factory from
 * the providers. newInstance lets code that already holds the nine concrete values build the
 * service without providers. The factory keeps no state beyond the final provider references.
 */
package com.evrebex.scorpion.teams.appfactory;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.app.data.VoteStore;
import com.evrebex.scorpion.teams.libs.web.WebEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class AppServiceFactory implements Factory<WebServiceImpl> {
    private final Provider<Context> context;
    /**
     * Two providers share the ScheduledExecutorService type, so only their position tells them
     * apart; swapping ioExecutor and scheduledExecutor here, in create or in newInstance would
     * still compile but hand each executor to the other constructor slot.
     */
    private final Provider<ScheduledExecutorService> ioExecutor;
    private final Provider<ScheduledExecutorService> scheduledExecutor;
    private final Provider<WebEngine> webClient;
    /**
     * Field names here do not match the types they supply, and the type decides the slot:
     * dataStore feeds the AppInfo argument, settings the ServerInitState, accountStore the
     * VoteStore and sessionStore the ScanVoteState.
     */
    private final Provider<AppInfo> dataStore;
    private final Provider<ServerInitState> settings;
    private final Provider<VoteStore> accountStore;
    private final Provider<NetworkState> sessionManager;
    private final Provider<ScanVoteState> sessionStore;

    public AppServiceFactory(Provider<Context> context, Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<WebEngine> webClient, Provider<AppInfo> dataStore, Provider<ServerInitState> settings, Provider<VoteStore> accountStore, Provider<NetworkState> sessionManager, Provider<ScanVoteState> sessionStore) {
        this.context = context;
        this.ioExecutor = ioExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.webClient = webClient;
        this.dataStore = dataStore;
        this.settings = settings;
        this.accountStore = accountStore;
        this.sessionManager = sessionManager;
        this.sessionStore = sessionStore;
    }

    public static AppServiceFactory create(Provider<Context> context, Provider<ScheduledExecutorService> ioExecutor, Provider<ScheduledExecutorService> scheduledExecutor, Provider<WebEngine> webClient, Provider<AppInfo> dataStore, Provider<ServerInitState> settings, Provider<VoteStore> accountStore, Provider<NetworkState> sessionManager, Provider<ScanVoteState> sessionStore) {
        return new AppServiceFactory(context, ioExecutor, scheduledExecutor, webClient, dataStore, settings, accountStore, sessionManager, sessionStore);
    }

    public static WebServiceImpl newInstance(Context context, ScheduledExecutorService ioExecutor, ScheduledExecutorService scheduledExecutor, WebEngine webEngine, AppInfo appInfo, ServerInitState serverInitState, VoteStore voteStore, NetworkState networkState, ScanVoteState scanVoteState) {
        return new WebServiceImpl(context, ioExecutor, scheduledExecutor, webEngine, appInfo, serverInitState, voteStore, networkState, scanVoteState);
    }

    @Override
    public WebServiceImpl get() {
        // Every call asks all nine providers again, in field order, so whether two services share
        // a dependency depends on how each provider is bound, not on this factory.
        return newInstance(context.get(), ioExecutor.get(), scheduledExecutor.get(), webClient.get(), dataStore.get(), settings.get(), accountStore.get(), sessionManager.get(), sessionStore.get());
    }
}
