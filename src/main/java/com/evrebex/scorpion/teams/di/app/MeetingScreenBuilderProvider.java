package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.WhiteboardSubcomponent;

import javax.inject.Provider;

class MeetingScreenBuilderProvider implements Provider<WhiteboardSubcomponent.WhiteboardSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingScreenBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public WhiteboardSubcomponent.WhiteboardSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingScreenBuilderImpl();
  }
}
