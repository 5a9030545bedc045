/*
 * Supplies the MeetingStateStore passed to the constructor: every get() runs checkedInstance,
 * which calls getSelf() on the store and returns the store itself, so all callers receive one
 * shared object.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingSessionInjector implements dagger.internal.Factory<MeetingStateStore> {
  private final MeetingStateStore instance;

  public MeetingSessionInjector(MeetingStateStore instance) {
    this.instance = instance;
  }

  @Override
  public MeetingStateStore get() {
    // getSelf() is invoked again on each call; no value is cached.
    return checkedInstance(instance);
  }

  public static MeetingSessionInjector create(MeetingStateStore instance) {
    return new MeetingSessionInjector(instance);
  }

  public static MeetingStateStore checkedInstance(MeetingStateStore instance) {
    // The result is discarded; a null store throws NullPointerException here, before Preconditions.checkNotNullFromProvides
    // runs.
    instance.getSelf();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
