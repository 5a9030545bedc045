/*
 * Supplies the UserState passed to the constructor; get() delegates to checkedInstance, which
 * calls getSelf() and returns the UserState it received, unchanged.
 */
package com.evrebex.scorpion.teams.dagger.user;

public final class WaitingRoomStateFactory implements dagger.internal.Factory<UserState> {
  private final UserState instance;

  public WaitingRoomStateFactory(UserState instance) {
    this.instance = instance;
  }

  @Override
  public UserState get() {
    return checkedInstance(instance);
  }

  public static WaitingRoomStateFactory create(UserState instance) {
    return new WaitingRoomStateFactory(instance);
  }

  public static UserState checkedInstance(UserState instance) {
    // Return value ignored; null fails here with NullPointerException.
    instance.getSelf();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
