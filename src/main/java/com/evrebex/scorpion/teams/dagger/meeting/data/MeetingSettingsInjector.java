/*
 * Supplies the VoteState given at construction; get() delegates to checkedInstance, which calls
 * self() for effect and returns the same VoteState each time.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingSettingsInjector implements dagger.internal.Factory<VoteState> {
  private final VoteState instance;

  public MeetingSettingsInjector(VoteState instance) {
    this.instance = instance;
  }

  @Override
  public VoteState get() {
    return checkedInstance(instance);
  }

  public static MeetingSettingsInjector create(VoteState instance) {
    return new MeetingSettingsInjector(instance);
  }

  public static VoteState checkedInstance(VoteState instance) {
    // Result ignored; a null state throws NullPointerException here.
    instance.self();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
