package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.VoiceModeSubcomponent;

import javax.inject.Provider;

class VoiceModeBuilderProvider implements Provider<VoiceModeSubcomponent.VoiceModeSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  VoiceModeBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public VoiceModeSubcomponent.VoiceModeSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new VoiceModeBuilderImpl();
  }
}
