package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.ChatViewSubcomponent;

import javax.inject.Provider;

class MeetingWidgetBuilderProvider implements Provider<ChatViewSubcomponent.ChatViewSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingWidgetBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public ChatViewSubcomponent.ChatViewSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingWidgetBuilderImpl();
  }
}
