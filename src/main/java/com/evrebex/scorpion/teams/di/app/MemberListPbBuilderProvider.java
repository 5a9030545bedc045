package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.SelectedMemberListSubcomponent;

import javax.inject.Provider;

class MemberListPbBuilderProvider implements Provider<SelectedMemberListSubcomponent.SelectedMemberListSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MemberListPbBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public SelectedMemberListSubcomponent.SelectedMemberListSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MemberListPbBuilderImpl();
  }
}
