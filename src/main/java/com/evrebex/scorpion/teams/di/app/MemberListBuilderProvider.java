package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.MemberListSubcomponent;

import javax.inject.Provider;

class MemberListBuilderProvider implements Provider<MemberListSubcomponent.MemberListSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MemberListBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MemberListSubcomponent.MemberListSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MemberListBuilderImpl();
  }
}
