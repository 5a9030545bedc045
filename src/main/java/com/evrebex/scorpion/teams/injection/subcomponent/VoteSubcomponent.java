/*
 * Injects VoteFragment through a subcomponent that its nested AndroidInjector.Factory creates per
 * instance.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.vote.VoteFragment;

import dagger.android.AndroidInjector;

public interface VoteSubcomponent extends AndroidInjector<VoteFragment> {
	interface VoteSubcomponentBuilder extends AndroidInjector.Factory<VoteFragment> { }
}
