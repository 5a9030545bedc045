package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.MemberSubcomponent;

import javax.inject.Provider;

class MeetingViewBuilderProvider implements Provider<MemberSubcomponent.MemberSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingViewBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public MemberSubcomponent.MemberSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingViewBuilderImpl();
  }
}
