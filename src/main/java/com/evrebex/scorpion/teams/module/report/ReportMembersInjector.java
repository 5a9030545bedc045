package com.evrebex.scorpion.teams.module.report;

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;

import dagger.MembersInjector;

public final class ReportMembersInjector implements MembersInjector<ReportPackage> {
    /**
     * Writes the tracker into contextModule.
     */
    public static void injectContextModule(ReportPackage reportPackage, ActivityTracker contextModule) {
        reportPackage.contextModule = contextModule;
    }

    /**
     * Stores netInfo on the package.
     */
    public static void injectNetInfo(ReportPackage reportPackage, NetworkState netInfo) {
        reportPackage.netInfo = netInfo;
    }

    /**
     * Holds no providers of its own: the component passes them to the static methods above.
     */
    @Override
    public void injectMembers(ReportPackage instance) {
    }
}
