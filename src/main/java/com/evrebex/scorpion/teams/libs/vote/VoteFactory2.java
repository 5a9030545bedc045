/*
 * Dagger factory that yields a VoteEngine by asking the held VoteFactory module to build one on
 * each get().
 */
package com.evrebex.scorpion.teams.libs.vote;

public final class VoteFactory2 implements dagger.internal.Factory<VoteEngine> {
  private final VoteFactory module;

  public VoteFactory2(VoteFactory module) {
    this.module = module;
  }

  @Override
  public VoteEngine get() {
    return provide(module);
  }

  public static VoteFactory2 create(VoteFactory module) {
    return new VoteFactory2(module);
  }

  public static VoteEngine provide(VoteFactory instance) {
    VoteEngine engine = instance.createEngine();
    // Throws if createEngine() returned null, so null is never handed to the graph.
    dagger.internal.Preconditions.checkNotNullFromProvides(engine);
    return engine;
  }
}
