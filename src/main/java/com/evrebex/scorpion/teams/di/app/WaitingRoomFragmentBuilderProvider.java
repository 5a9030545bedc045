package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomFragmentSubcomponent;
import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl;

import javax.inject.Provider;

class WaitingRoomFragmentBuilderProvider implements Provider<WaitingRoomFragmentSubcomponent.Builder> {
  final UserComponentImpl userComponent;

  WaitingRoomFragmentBuilderProvider(UserComponentImpl userComponent) {
    this.userComponent = userComponent;
  }

  @Override
  public WaitingRoomFragmentSubcomponent.Builder get() {
    // Each call returns a fresh builder tied to this user component rather than the app component.
    return userComponent.new WaitingRoomFragmentBuilderImpl();
  }
}
