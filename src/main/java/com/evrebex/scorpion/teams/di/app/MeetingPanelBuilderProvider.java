package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.MemberSearchSubcomponent;

import javax.inject.Provider;

class MeetingPanelBuilderProvider implements Provider<MemberSearchSubcomponent.MemberSearchSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingPanelBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MemberSearchSubcomponent.MemberSearchSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingPanelBuilderImpl();
  }
}
