package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.di.subcomponent.MeetingOverlaySubcomponent;

import javax.inject.Provider;

class MeetingOverlayBuilderProvider implements Provider<MeetingOverlaySubcomponent.MeetingOverlaySubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingOverlayBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MeetingOverlaySubcomponent.MeetingOverlaySubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance, so two callers never
    // share one.
    return subcomponents.new MeetingOverlayBuilderImpl();
  }
}
