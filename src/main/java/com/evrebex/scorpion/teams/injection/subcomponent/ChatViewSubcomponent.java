/*
 * Dagger subcomponent that injects a ChatViewFragment; its nested AndroidInjector.Factory builds
 * one injector per fragment instance.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.ui.chat.ChatViewFragment;

import dagger.android.AndroidInjector;

public interface ChatViewSubcomponent extends AndroidInjector<ChatViewFragment> {
	interface ChatViewSubcomponentBuilder extends AndroidInjector.Factory<ChatViewFragment> { }
}
