/*
 * Declares a dagger.android injector for WaitingRoomActivity, with a nested Builder that serves as
 * its AndroidInjector.Factory for creating injector instances.
 */
package com.evrebex.scorpion.teams.dagger.user;

import com.evrebex.scorpion.teams.ui.waitroom.WaitingRoomActivity;

import dagger.android.AndroidInjector;

public interface WaitingRoomActivitySubcomponent extends AndroidInjector<WaitingRoomActivity> {
  interface Builder extends AndroidInjector.Factory<WaitingRoomActivity> {}
}
