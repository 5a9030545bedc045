package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.DesktopSubscribeSubcomponent;

import javax.inject.Provider;

class DesktopSubscribeBuilderProvider implements Provider<DesktopSubscribeSubcomponent.DesktopSubscribeSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  DesktopSubscribeBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public DesktopSubscribeSubcomponent.DesktopSubscribeSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance, so two callers never
    // share one.
    return subcomponents.new DesktopSubscribeBuilderImpl();
  }
}
