/*
 * Injector for DesktopPublishFragment, with a nested AndroidInjector.Factory that creates the
 * subcomponent from the fragment instance it is given.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.desktoppublish.DesktopPublishFragment;

import dagger.android.AndroidInjector;

public interface DesktopPublishSubcomponent extends AndroidInjector<DesktopPublishFragment> {
	interface DesktopPublishSubcomponentBuilder extends AndroidInjector.Factory<DesktopPublishFragment> { }
}
