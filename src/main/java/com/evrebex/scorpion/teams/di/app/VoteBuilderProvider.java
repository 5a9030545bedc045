package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.VoteSubcomponent;

import javax.inject.Provider;

class VoteBuilderProvider implements Provider<VoteSubcomponent.VoteSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  VoteBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public VoteSubcomponent.VoteSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; no builder is shared.
    return subcomponents.new VoteBuilderImpl();
  }
}
