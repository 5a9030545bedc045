/*
 * Injects MeetingActivity; the nested builder is the AndroidInjector.Factory that creates this
 * subcomponent for a given activity.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.MeetingActivity;

import dagger.android.AndroidInjector;

public interface MeetingActivitySubcomponent extends AndroidInjector<MeetingActivity> {
	interface MeetingActivitySubcomponentBuilder extends AndroidInjector.Factory<MeetingActivity> { }
}
