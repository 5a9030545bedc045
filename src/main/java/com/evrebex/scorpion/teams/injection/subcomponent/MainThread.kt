package com.evrebex.scorpion.teams.injection.subcomponent

import javax.inject.Qualifier

/** The meeting scope's service executor. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainThread
