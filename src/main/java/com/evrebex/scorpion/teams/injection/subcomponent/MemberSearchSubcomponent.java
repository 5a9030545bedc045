/*
 * Subcomponent for injecting MemberSearchFragment; its nested AndroidInjector.Factory builds an
 * injector bound to one fragment instance.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.meetingcontacts.MemberSearchFragment;

import dagger.android.AndroidInjector;

public interface MemberSearchSubcomponent extends AndroidInjector<MemberSearchFragment> {
	interface MemberSearchSubcomponentBuilder extends AndroidInjector.Factory<MemberSearchFragment> { }
}
