/*
 * Injects VideoFragment; the nested AndroidInjector.Factory creates one such subcomponent for each
 * fragment it is handed.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.meeting.VideoFragment;

import dagger.android.AndroidInjector;

public interface VideoSubcomponent extends AndroidInjector<VideoFragment> {
	interface VideoSubcomponentBuilder extends AndroidInjector.Factory<VideoFragment> { }
}
