package com.evrebex.scorpion.teams.dagger.meeting.data;

/**
 * Always returns the ScreenShareStore it was built with; get() allocates nothing.
 */
public final class MeetingNoteInjector implements d.a.c_2<ScreenShareStore> {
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
    // The result is discarded; a null store fails here with NullPointerException.
    instance.self();
    d.a.f_2.b(instance);
    return instance;
  }
}
