package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    /**
     * Its create(MainActivity) yields the injector that fills that activity's fields.
     */
    interface Builder extends AndroidInjector.Factory<MainActivity> {}
}
