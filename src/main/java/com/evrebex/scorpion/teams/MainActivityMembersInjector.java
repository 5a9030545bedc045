package com.evrebex.scorpion.teams;

import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.ui.MainView;
import com.evrebex.scorpion.teams.ui.base.Presenter;

import inject.Injector;

/**
 * Static setters for MainActivity's contextModule and presenter fields. Callers supply the
 * instances, and nothing is created here.
 */
public final class MainActivityMembersInjector implements Injector<MainActivity> {

    public static void injectHelper(MainActivity instance, ActivityTracker helper) {
        instance.contextModule = helper;
    }

    public static void injectDispatcher(MainActivity instance, Presenter<MainView> dispatcher) {
        instance.presenter = dispatcher;
    }
}
