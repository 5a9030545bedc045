/*
 * Dagger factory that hands out a WebEngine built by WebEngineFactory.create(); nothing is cached
 * here, so each get() calls create() again.
 */
package com.evrebex.scorpion.teams.libs.web;

import dagger.internal.Preconditions;

public final class WebFactory implements dagger.internal.Factory<WebEngine> {
  private final WebEngineFactory module;

  public WebFactory(WebEngineFactory module) {
    this.module = module;
  }

  @Override
  public WebEngine get() {
    return provide(module);
  }

  public static WebFactory create(WebEngineFactory module) {
    return new WebFactory(module);
  }

  public static WebEngine provide(WebEngineFactory instance) {
    WebEngine engine = instance.create();
    // Null from create() throws a NullPointerException.
    Preconditions.checkNotNullFromProvides(engine);
    return engine;
  }
}
