/*
 * Dagger module for CallEngine; the provider has no scope, so every request gets a new
 * CallEngineImpl.
 */
package com.evrebex.scorpion.teams.injection.module.call

import com.evrebex.scorpion.teams.libs.call.CallEngine
import com.evrebex.scorpion.teams.libs.call.CallEngineImpl
import dagger.Module
import dagger.Provides

@Module
class CallModule {
    @Provides
    fun provideCallEngine(): CallEngine {
        return CallEngineImpl()
    }
}
