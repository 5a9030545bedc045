/*
 * Subcomponent performing member injection for VoiceModeFragment, created per fragment by the
 * nested AndroidInjector.Factory.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.voicemode.VoiceModeFragment;

import dagger.android.AndroidInjector;

public interface VoiceModeSubcomponent extends AndroidInjector<VoiceModeFragment> {
	interface VoiceModeSubcomponentBuilder extends AndroidInjector.Factory<VoiceModeFragment> { }
}
