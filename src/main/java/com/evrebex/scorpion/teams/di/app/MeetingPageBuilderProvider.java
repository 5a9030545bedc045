package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.di.subcomponent.MeetingPageSubcomponent;

import javax.inject.Provider;

class MeetingPageBuilderProvider implements Provider<MeetingPageSubcomponent.MeetingPageSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingPageBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MeetingPageSubcomponent.MeetingPageSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingPageBuilderImpl();
  }
}
