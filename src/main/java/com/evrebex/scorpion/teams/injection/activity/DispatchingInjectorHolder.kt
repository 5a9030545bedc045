/*
 * Mutable HasInjector; reading its lateinit injector before something assigns it throws
 * UninitializedPropertyAccessException.
 */
package com.evrebex.scorpion.teams.injection.activity

import dagger.android.DispatchingAndroidInjector

class DispatchingInjectorHolder: HasInjector {
    override lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>
}
