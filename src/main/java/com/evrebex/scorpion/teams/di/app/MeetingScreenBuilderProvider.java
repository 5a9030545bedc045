package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.di.subcomponent.MeetingScreenSubcomponent;

import javax.inject.Provider;

class MeetingScreenBuilderProvider implements Provider<MeetingScreenSubcomponent.MeetingScreenSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingScreenBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MeetingScreenSubcomponent.MeetingScreenSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingScreenBuilderImpl();
  }
}
