/*
 * Dagger factory that yields a VoteWebViewProvider from the VoteFactory module's
 * createWebViewProvider(), calling it again on each get().
 */
package com.evrebex.scorpion.teams.libs.vote;

public final class VoteSettingsFactory implements dagger.internal.Factory<VoteWebViewProvider> {
  private final VoteFactory module;

  public VoteSettingsFactory(VoteFactory module) {
    this.module = module;
  }

  @Override
  public VoteWebViewProvider get() {
    return provide(module);
  }

  public static VoteSettingsFactory create(VoteFactory module) {
    return new VoteSettingsFactory(module);
  }

  public static VoteWebViewProvider provide(VoteFactory instance) {
    VoteWebViewProvider provider = instance.createWebViewProvider();
    // A null result from the module throws a NullPointerException here rather than being injected.
    dagger.internal.Preconditions.checkNotNullFromProvides(provider);
    return provider;
  }
}
