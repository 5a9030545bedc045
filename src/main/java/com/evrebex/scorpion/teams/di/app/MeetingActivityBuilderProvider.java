package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.MeetingActivitySubcomponent;

import javax.inject.Provider;

class MeetingActivityBuilderProvider implements Provider<MeetingActivitySubcomponent.MeetingActivitySubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingActivityBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MeetingActivitySubcomponent.MeetingActivitySubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance, so callers never share
    // one builder.
    return subcomponents.new MeetingActivityBuilderImpl();
  }
}
