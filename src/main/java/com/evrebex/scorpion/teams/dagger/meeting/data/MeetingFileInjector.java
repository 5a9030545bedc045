package com.evrebex.scorpion.teams.dagger.meeting.data;

/**
 * Supplies the LocalRecordingStore given at construction; every get() yields that same object.
 */
public final class MeetingFileInjector implements d.a.c_2<LocalRecordingStore> {
  private final LocalRecordingStore instance;

  public MeetingFileInjector(LocalRecordingStore instance) {
    this.instance = instance;
  }

  @Override
  public LocalRecordingStore get() {
    return checkedInstance(instance);
  }

  public static MeetingFileInjector create(LocalRecordingStore instance) {
    return new MeetingFileInjector(instance);
  }

  public static LocalRecordingStore checkedInstance(LocalRecordingStore instance) {
    // The value is dropped; a null store throws NullPointerException before d.a.f_2.b is reached.
    instance.self();
    d.a.f_2.b(instance);
    return instance;
  }
}
