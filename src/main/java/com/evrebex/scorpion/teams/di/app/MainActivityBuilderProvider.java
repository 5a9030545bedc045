package com.evrebex.scorpion.teams.di.app;

import javax.inject.Provider;

class MainActivityBuilderProvider implements Provider<MainActivitySubcomponent.Builder> {
  final AppComponentImpl appComponent;

  MainActivityBuilderProvider(AppComponentImpl appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public MainActivitySubcomponent.Builder get() {
    // Each call creates a new builder bound to this app component instance.
    return appComponent.new MainActivityBuilderImpl();
  }
}
