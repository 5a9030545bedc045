/*
 * Dagger subcomponent injecting SelectedMemberListFragment; the nested AndroidInjector.Factory
 * builder creates it for a particular fragment instance.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.memberlist.SelectedMemberListFragment;

import dagger.android.AndroidInjector;

public interface SelectedMemberListSubcomponent extends AndroidInjector<SelectedMemberListFragment> {
	interface SelectedMemberListSubcomponentBuilder extends AndroidInjector.Factory<SelectedMemberListFragment> { }
}
