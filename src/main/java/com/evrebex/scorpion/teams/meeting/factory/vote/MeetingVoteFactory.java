/*
 * Produces VoteService objects for Dagger from eight providers covering two executors, the vote
 * and meeting engines and several state holders. The constructor or create keeps the providers;
 * get() resolves each of them in field order and passes the results to newInstance, which calls
 * the VoteService constructor with the same arguments in the same order. The factory keeps nothing
 * else, so each get() builds a new VoteService from whatever the providers return at that moment.
 */
package com.evrebex.scorpion.teams.meeting.factory.vote;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;
import com.evrebex.scorpion.teams.libs.vote.VoteEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MeetingVoteFactory implements Factory<VoteService> {
    /**
     * Same type as workerExecutor below; their positions in every signature in this class must
     * stay aligned.
     */
    private final Provider<ScheduledExecutorService> mainExecutor;

    private final Provider<ScheduledExecutorService> workerExecutor;

    private final Provider<VoteEngine> voteEngine;

    private final Provider<AppInfo> appInfo;

    private final Provider<ServerInitState> serverInitState;

    private final Provider<VoteState> voteState;

    private final Provider<MeetingStateStore> meetingStateStore;

    private final Provider<IMeetingEngine> meetingEngine;

    /**
     * Records the providers without calling them.
     */
    public MeetingVoteFactory(Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<VoteEngine> voteEngine, Provider<AppInfo> appInfo, Provider<ServerInitState> serverInitState, Provider<VoteState> voteState, Provider<MeetingStateStore> meetingStateStore, Provider<IMeetingEngine> meetingEngine) {
        this.mainExecutor = mainExecutor;
        this.workerExecutor = workerExecutor;
        this.voteEngine = voteEngine;
        this.appInfo = appInfo;
        this.serverInitState = serverInitState;
        this.voteState = voteState;
        this.meetingStateStore = meetingStateStore;
        this.meetingEngine = meetingEngine;
    }

    @Override
    public VoteService get() {
        // Dependencies are resolved on each call, not cached here, so a provider that returns a
        // new object each time gives each VoteService its own copy.
        return newInstance(mainExecutor.get(), workerExecutor.get(), voteEngine.get(), appInfo.get(), serverInitState.get(), voteState.get(), meetingStateStore.get(), meetingEngine.get());
    }

    /**
     * Static way to build the factory; arguments are forwarded unchanged to the constructor.
     */
    public static MeetingVoteFactory create(Provider<ScheduledExecutorService> mainExecutor, Provider<ScheduledExecutorService> workerExecutor, Provider<VoteEngine> voteEngine, Provider<AppInfo> appInfo, Provider<ServerInitState> serverInitState, Provider<VoteState> voteState, Provider<MeetingStateStore> meetingStateStore, Provider<IMeetingEngine> meetingEngine) {
        return new MeetingVoteFactory(mainExecutor, workerExecutor, voteEngine, appInfo, serverInitState, voteState, meetingStateStore, meetingEngine);
    }

    /**
     * Direct construction from already resolved values; the argument order mirrors the VoteService
     * constructor.
     */
    public static VoteService newInstance(ScheduledExecutorService mainExecutor, ScheduledExecutorService workerExecutor, VoteEngine voteEngine, AppInfo appInfo, ServerInitState serverInitState, VoteState voteState, MeetingStateStore meetingStateStore, IMeetingEngine meetingEngine) {
        return new VoteService(mainExecutor, workerExecutor, voteEngine, appInfo, serverInitState, voteState, meetingStateStore, meetingEngine);
    }
}
