package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.ui.web.WebActivity;

import dagger.android.AndroidInjector;

public interface WebActivitySubcomponent extends AndroidInjector<WebActivity> {
    /**
     * Its create(WebActivity) yields the injector that fills that activity's fields.
     */
    interface Builder extends AndroidInjector.Factory<WebActivity> {}
}
