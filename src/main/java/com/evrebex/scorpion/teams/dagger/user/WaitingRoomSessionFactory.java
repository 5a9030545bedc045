/*
 * Supplies the WaitRoomInfo given at construction; get() routes it through checkedInstance, which
 * calls getSelf() for effect and returns the same WaitRoomInfo each time.
 */
package com.evrebex.scorpion.teams.dagger.user;

public final class WaitingRoomSessionFactory implements dagger.internal.Factory<WaitRoomInfo> {
  private final WaitRoomInfo instance;

  public WaitingRoomSessionFactory(WaitRoomInfo instance) {
    this.instance = instance;
  }

  @Override
  public WaitRoomInfo get() {
    return checkedInstance(instance);
  }

  public static WaitingRoomSessionFactory create(WaitRoomInfo instance) {
    return new WaitingRoomSessionFactory(instance);
  }

  public static WaitRoomInfo checkedInstance(WaitRoomInfo instance) {
    // Result unused; a null argument throws NullPointerException here.
    instance.getSelf();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
