/*
 * Injects the memberlist package's MemberListFragment, which is distinct from the contacts
 * fragment of the same name; the nested factory creates it.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.memberlist.MemberListFragment;

import dagger.android.AndroidInjector;

public interface MemberListSubcomponent extends AndroidInjector<MemberListFragment> {
	interface MemberListSubcomponentBuilder extends AndroidInjector.Factory<MemberListFragment> { }
}
