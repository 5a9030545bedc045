package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.di.app.AppComponentImpl.UserComponentImpl.MeetingSubcomponentsImpl;
import com.evrebex.scorpion.teams.injection.subcomponent.VideoSubcomponent;

import javax.inject.Provider;

class MeetingPageBuilderProvider implements Provider<VideoSubcomponent.VideoSubcomponentBuilder> {
  final MeetingSubcomponentsImpl subcomponents;

  MeetingPageBuilderProvider(MeetingSubcomponentsImpl subcomponents) {
    this.subcomponents = subcomponents;
  }

  @Override
  public VideoSubcomponent.VideoSubcomponentBuilder get() {
    // Each call creates a new builder bound to this subcomponents instance; callers never share
    // one.
    return subcomponents.new MeetingPageBuilderImpl();
  }
}
