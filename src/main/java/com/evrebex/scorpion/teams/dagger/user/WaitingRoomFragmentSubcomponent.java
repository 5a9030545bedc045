/*
 * Declares a dagger.android injector for WaitingRoomFragment, with a nested Builder acting as the
 * AndroidInjector.Factory that creates it.
 */
package com.evrebex.scorpion.teams.dagger.user;

import com.evrebex.scorpion.teams.ui.waitroom.fragment.WaitingRoomFragment;

import dagger.android.AndroidInjector;

public interface WaitingRoomFragmentSubcomponent extends AndroidInjector<WaitingRoomFragment> {
  interface Builder extends AndroidInjector.Factory<WaitingRoomFragment> {}
}
