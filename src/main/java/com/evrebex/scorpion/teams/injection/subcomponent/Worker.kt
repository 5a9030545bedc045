package com.evrebex.scorpion.teams.injection.subcomponent

import javax.inject.Qualifier

/** The meeting scope's worker executor. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Worker
