package com.evrebex.scorpion.teams.di.app;

import javax.inject.Provider;

class WebActivityBuilderProvider implements Provider<WebActivitySubcomponent.Builder> {
  final AppComponentImpl appComponent;

  WebActivityBuilderProvider(AppComponentImpl appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public WebActivitySubcomponent.Builder get() {
    // Each call creates a new builder bound to this app component instance.
    return appComponent.new WebActivityBuilderImpl();
  }
}
