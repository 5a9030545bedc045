/*
 * Supplies the LocalRecordingStore passed in at construction: get() delegates to checkedInstance,
 * which calls instance() on it and hands back the same object, so every request sees one shared
 * store.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingFileInjector implements dagger.internal.Factory<LocalRecordingStore> {
  private final LocalRecordingStore instance;

  public MeetingFileInjector(LocalRecordingStore instance) {
    this.instance = instance;
  }

  @Override
  public LocalRecordingStore get() {
    // Runs instance() again on every call; nothing is cached.
    return checkedInstance(instance);
  }

  public static MeetingFileInjector create(LocalRecordingStore instance) {
    return new MeetingFileInjector(instance);
  }

  public static LocalRecordingStore checkedInstance(LocalRecordingStore instance) {
    // The value is dropped; a null store throws NullPointerException before Preconditions.checkNotNullFromProvides is reached.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
