/*
 * Supplies the MeetingViewState given at construction; get() passes it to checkedInstance, which
 * calls instance() for effect and then returns the state it received, unchanged.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingRoomInjector implements dagger.internal.Factory<MeetingViewState> {
  private final MeetingViewState instance;

  public MeetingRoomInjector(MeetingViewState instance) {
    this.instance = instance;
  }

  @Override
  public MeetingViewState get() {
    return checkedInstance(instance);
  }

  public static MeetingRoomInjector create(MeetingViewState instance) {
    return new MeetingRoomInjector(instance);
  }

  public static MeetingViewState checkedInstance(MeetingViewState instance) {
    // Result unused; a null state throws NullPointerException here, before the Dagger check.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
