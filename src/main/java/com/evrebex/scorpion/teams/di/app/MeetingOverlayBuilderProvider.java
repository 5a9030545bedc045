package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.DesktopPublishSubcomponent;

import javax.inject.Provider;

class MeetingOverlayBuilderProvider implements Provider<DesktopPublishSubcomponent.DesktopPublishSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingOverlayBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public DesktopPublishSubcomponent.DesktopPublishSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance, so two callers never
    // share one.
    return subcomponents.new MeetingOverlayBuilderImpl();
  }
}
