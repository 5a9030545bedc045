package com.evrebex.scorpion.teams.base

import android.content.Context
import androidx.fragment.app.Fragment
import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.base.Presenter
import dagger.Lazy
import dagger.android.support.AndroidSupportInjection
import java.util.HashMap

/*
 * 所有的 Fragment 都以 MVP 的形式展现
 */
abstract class BaseFragment<V: BaseView> : Fragment() {
    /**
     * presenter Api 的 Dagger依赖注入实现形式
     */
    lateinit var mInternal: Lazy<Presenter<V>>
    /**
     * view 的内存缓存
     */
    private var viewCache: HashMap<*, *>? = null

    /**
     * 获取 Fragment 的Presenter
     */
    protected fun getPresenter(): Presenter<V>? {
        // Null until injection sets mInternal. Lazy creates the presenter on its first get.
        return if (::mInternal.isInitialized) mInternal.get() else null
    }

    /**
     * 获取当前的 View
     * 由子类进行实现
     */
    protected abstract fun getMvpView(): V

    /**
     * 注入依赖
     */
    override fun onAttach(context: Context) {
        // Dagger Injection
        AndroidSupportInjection.inject(this)
        // Injection runs before super.onAttach so injected members exist for the rest of the
        // attach.
        super.onAttach(context)
    }

    /**
     * 暂停时， View 脱离 Presenter
     */
    override fun onPause() {
        super.onPause()
        // Together with onResume, the presenter holds this view only while the fragment is
        // resumed.
        getPresenter()?.detachView(getMvpView())
    }

    /**
     * 恢复时， View 绑定到 Presenter
     */
    override fun onResume() {
        super.onResume()
        getPresenter()?.attachView(getMvpView())
    }

    open fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
