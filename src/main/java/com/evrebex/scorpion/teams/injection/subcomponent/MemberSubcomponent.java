package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.member.MemberFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members into a MemberFragment; the nested Factory creates one subcomponent per fragment.
 */
public interface MemberSubcomponent extends AndroidInjector<MemberFragment> {
	interface MemberSubcomponentBuilder extends AndroidInjector.Factory<MemberFragment> { }
}
