/*
 * Dagger subcomponent for WhiteboardFragment; the nested builder extends AndroidInjector.Factory
 * and creates it from the fragment instance.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.whiteboard.WhiteboardFragment;

import dagger.android.AndroidInjector;

public interface WhiteboardSubcomponent extends AndroidInjector<WhiteboardFragment> {
	interface WhiteboardSubcomponentBuilder extends AndroidInjector.Factory<WhiteboardFragment> { }
}
