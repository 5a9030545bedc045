package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.di.subcomponent.MeetingWidgetSubcomponent;

import javax.inject.Provider;

class MeetingWidgetBuilderProvider implements Provider<MeetingWidgetSubcomponent.MeetingWidgetSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingWidgetBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MeetingWidgetSubcomponent.MeetingWidgetSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingWidgetBuilderImpl();
  }
}
