/*
 * Binds each Activity to a Dagger-injected presenter. onCreate injects before super, onStart
 * attaches the view and onStop detaches it.
 */
package com.evrebex.scorpion.teams.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.base.Presenter
import dagger.Lazy
import dagger.android.AndroidInjection
import javax.inject.Inject

/*
 * 所有的 Activity 都以 MVP 的形式展现
 */
abstract class BaseActivity<V: BaseView>: AppCompatActivity(), BaseView.ViewTypeMarker<V> {
    /**
     * presenter Api的 Dagger依赖注入实现形式
     */
    @Inject
    lateinit var mInternal: Lazy<Presenter<V>>

    /**
     * 获取 Activity 的 Presenter
     */
    protected fun getPresenter(): Presenter<V>? {
        // Null until injection sets mInternal, and callers use safe calls, so no presenter call
        // runs before that.
        return if (::mInternal.isInitialized) mInternal.get() else null
    }

    /**
     * 获取当前的 View
     */
    open val view: V
        get() = this as V

    /**
     * 注入依赖
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so mInternal is already set when onStart asks for
        // the presenter.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * View 绑定到 Presenter
     */
    override fun onStart() {
        super.onStart()
        getPresenter()?.attachView(view)
    }

    /**
     * View 脱离 Presenter
     */
    override fun onStop() {
        super.onStop()
        getPresenter()?.detachView(view)
    }

    companion object
}
