/*
 * Supplies the MeetingToolbarState given at construction; get() routes it through checkedInstance,
 * which calls self() on it and returns the same object, so every request shares one toolbar state.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingRecordInjector implements dagger.internal.Factory<MeetingToolbarState> {
  private final MeetingToolbarState instance;

  public MeetingRecordInjector(MeetingToolbarState instance) {
    this.instance = instance;
  }

  @Override
  public MeetingToolbarState get() {
    // Nothing is cached: self() runs again on each get().
    return checkedInstance(instance);
  }

  public static MeetingRecordInjector create(MeetingToolbarState instance) {
    return new MeetingRecordInjector(instance);
  }

  public static MeetingToolbarState checkedInstance(MeetingToolbarState instance) {
    // The result is thrown away; a null state throws NullPointerException before Preconditions.checkNotNullFromProvides.
    instance.self();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
