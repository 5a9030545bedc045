/*
 * Dagger subcomponent for DesktopSubscribeFragment; the nested AndroidInjector.Factory creates it
 * for each fragment instance before members are injected.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.desktopsubsribe.DesktopSubscribeFragment;

import dagger.android.AndroidInjector;

public interface DesktopSubscribeSubcomponent extends AndroidInjector<DesktopSubscribeFragment> {
	interface DesktopSubscribeSubcomponentBuilder extends AndroidInjector.Factory<DesktopSubscribeFragment> { }
}
