/*
 * Subcomponent that performs member injection on HostOperationFragment, created per instance
 * through the nested AndroidInjector.Factory builder.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.hostcontrol.HostOperationFragment;

import dagger.android.AndroidInjector;

public interface HostOperationSubcomponent extends AndroidInjector<HostOperationFragment> {
	interface HostOperationSubcomponentBuilder extends AndroidInjector.Factory<HostOperationFragment> { }
}
