/*
 * Exposes a Dagger dispatching injector that MultiModuleAndroidInjector tries when it injects
 * instances.
 */
package com.evrebex.scorpion.teams.injection.activity

import dagger.android.DispatchingAndroidInjector

interface HasInjector {
    val dispatchingAndroidInjector: DispatchingAndroidInjector<Any>
}
