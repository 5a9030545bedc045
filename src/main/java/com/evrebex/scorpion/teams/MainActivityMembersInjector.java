package com.evrebex.scorpion.teams;

import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.ui.MainView;
import com.evrebex.scorpion.teams.ui.base.Presenter;


/**
 * Static setters for MainActivity's mContextModule and mPresenter fields. Callers supply the
 * instances, and nothing is created here.
 */
public final class MainActivityMembersInjector implements dagger.MembersInjector<MainActivity> {

    public static void injectHelper(MainActivity instance, ActivityTracker helper) {
        instance.mContextModule = helper;
    }

    public static void injectDispatcher(MainActivity instance, Presenter<MainView> dispatcher) {
        instance.mPresenter = dispatcher;
    }

    /**
     * Holds no provider of its own: the component passes the instances to the static setters.
     */
    @Override
    public void injectMembers(MainActivity instance) {
    }
}
