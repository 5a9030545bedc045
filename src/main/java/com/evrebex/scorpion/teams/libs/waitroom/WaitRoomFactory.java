/*
 * Dagger factory that supplies a WaitingRoomEngine by calling createEngine() on the held
 * WaitingRoomEngineFactory each time get() runs.
 */
package com.evrebex.scorpion.teams.libs.waitroom;

public final class WaitRoomFactory implements dagger.internal.Factory<WaitingRoomEngine> {
  private final WaitingRoomEngineFactory module;

  public WaitRoomFactory(WaitingRoomEngineFactory module) {
    this.module = module;
  }

  @Override
  public WaitingRoomEngine get() {
    return provide(module);
  }

  public static WaitRoomFactory create(WaitingRoomEngineFactory module) {
    return new WaitRoomFactory(module);
  }

  /**
   * Static, so a component can call it directly; a null engine throws instead of being returned.
   */
  public static WaitingRoomEngine provide(WaitingRoomEngineFactory instance) {
    WaitingRoomEngine engine = instance.createEngine();
    dagger.internal.Preconditions.checkNotNullFromProvides(engine);
    return engine;
  }
}
