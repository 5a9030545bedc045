/*
 * Supplies the ScreenShareStore passed to the constructor; get() and the static checkedInstance
 * both return that very object after calling instance() on it, so callers share one store.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingNoteInjector implements dagger.internal.Factory<ScreenShareStore> {
  private final ScreenShareStore instance;

  public MeetingNoteInjector(ScreenShareStore instance) {
    this.instance = instance;
  }

  @Override
  public ScreenShareStore get() {
    return checkedInstance(instance);
  }

  public static MeetingNoteInjector create(ScreenShareStore instance) {
    return new MeetingNoteInjector(instance);
  }

  public static ScreenShareStore checkedInstance(ScreenShareStore instance) {
    // Result dropped; a null store throws NullPointerException here.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
