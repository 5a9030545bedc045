package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.contacts.MemberListFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members into the contacts MemberListFragment; the nested Factory creates one subcomponent per fragment.
 */
public interface MemberSubcomponent extends AndroidInjector<MemberListFragment> {
	interface MemberSubcomponentBuilder extends AndroidInjector.Factory<MemberListFragment> { }
}
