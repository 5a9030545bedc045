package com.evrebex.scorpion.teams.base;

import com.evrebex.scorpion.teams.ui.base.BaseView;
import com.evrebex.scorpion.teams.ui.base.Presenter;

import dagger.Lazy;
import dagger.MembersInjector;

public final class ViewModelInjector<V extends BaseView> implements MembersInjector<BaseActivity<V>> {

    /**
     * Only stores the Lazy handle; no presenter is built until get() is first called.
     */
    public static <V extends BaseView> void injectProvider(BaseActivity<V> instance, Lazy<Presenter<V>> presenterLazy) {
        instance.mInternal = presenterLazy;
    }

    /**
     * Holds no provider of its own: the component passes its Lazy to injectProvider.
     */
    @Override
    public void injectMembers(BaseActivity<V> instance) {
    }
}
