/*
 * Combines registered HasInjector sources into one AndroidInjector. inject tries their dispatching
 * injectors in registration order and stops at the first whose maybeInject returns true. When none
 * can handle the instance it only logs, so that instance is left uninjected.
 */
package com.evrebex.scorpion.teams.injection.activity

import com.synevel.logger.Logger
import dagger.android.AndroidInjector

class MultiModuleAndroidInjector : AndroidInjector<Any> {

    private val injectors = mutableListOf<HasInjector>()

    fun addInjector(injector: HasInjector) {
        Logger.warn(TAG_INJ, "addInjector")
        injectors.add(injector)
    }

    fun removeInjector(injector: HasInjector) {
        Logger.warn(TAG_INJ, "removeInjector")
        injectors.remove(injector)
    }

    override fun inject(instance: Any) {
        val injected = injectors.any { it.dispatchingAndroidInjector.maybeInject(instance) }
        if (!injected) {
            Logger.wtf(TAG_INJ, "inject failed: $instance")
        }
    }

    companion object {
        private const val TAG_INJ = "MultiModuleAndroidInjector"
    }
}
