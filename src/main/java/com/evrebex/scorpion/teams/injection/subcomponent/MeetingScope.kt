package com.evrebex.scorpion.teams.injection.subcomponent

import javax.inject.Scope

/** One instance per meeting component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MeetingScope
