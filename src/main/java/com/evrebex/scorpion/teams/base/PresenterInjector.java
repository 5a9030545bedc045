package com.evrebex.scorpion.teams.base;

import com.evrebex.scorpion.teams.ui.base.BaseView;
import com.evrebex.scorpion.teams.ui.base.Presenter;

import dagger.Lazy;
import dagger.MembersInjector;

public final class PresenterInjector<V extends BaseView> implements MembersInjector<BaseFragment<V>>{

    /**
     * Only stores the Lazy handle; no presenter exists until the fragment first calls get().
     */
    public static <V extends BaseView> void injectProvider(BaseFragment<V> instance, Lazy<Presenter<V>> presenterLazy) {
        instance.mInternal = presenterLazy;
    }

    /**
     * Holds no provider of its own: the component passes its Lazy to injectProvider.
     */
    @Override
    public void injectMembers(BaseFragment<V> instance) {
    }
}
