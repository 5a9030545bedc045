/*
 * Supplies the LocalMediaState given at construction; get() delegates to checkedInstance, which
 * calls self() for effect and returns the argument, so every request yields the same state object.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingParticipantInjector implements dagger.internal.Factory<LocalMediaState> {
  private final LocalMediaState instance;

  public MeetingParticipantInjector(LocalMediaState instance) {
    this.instance = instance;
  }

  @Override
  public LocalMediaState get() {
    return checkedInstance(instance);
  }

  public static MeetingParticipantInjector create(LocalMediaState instance) {
    return new MeetingParticipantInjector(instance);
  }

  public static LocalMediaState checkedInstance(LocalMediaState instance) {
    // A null state throws NullPointerException on this call.
    instance.self();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
