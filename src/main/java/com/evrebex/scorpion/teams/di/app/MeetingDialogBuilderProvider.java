package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.HostOperationSubcomponent;

import javax.inject.Provider;

class MeetingDialogBuilderProvider implements Provider<HostOperationSubcomponent.HostOperationSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingDialogBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public HostOperationSubcomponent.HostOperationSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingDialogBuilderImpl();
  }
}
