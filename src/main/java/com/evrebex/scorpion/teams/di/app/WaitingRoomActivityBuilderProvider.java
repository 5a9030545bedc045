package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomActivitySubcomponent;
import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl;

import javax.inject.Provider;

class WaitingRoomActivityBuilderProvider implements Provider<WaitingRoomActivitySubcomponent.Builder> {
  final UserComponentImpl userComponent;

  WaitingRoomActivityBuilderProvider(UserComponentImpl userComponent) {
    this.userComponent = userComponent;
  }

  @Override
  public WaitingRoomActivitySubcomponent.Builder get() {
    // Each call returns a fresh builder tied to this user component rather than the app component.
    return userComponent.new WaitingRoomActivityBuilderImpl();
  }
}
