/*
 * Supplies the DesktopShareStore passed to the constructor: each get() calls checkedInstance,
 * which invokes instance() on it and returns the store itself rather than the result of that call.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingPollInjector implements dagger.internal.Factory<DesktopShareStore> {
  private final DesktopShareStore instance;

  public MeetingPollInjector(DesktopShareStore instance) {
    this.instance = instance;
  }

  @Override
  public DesktopShareStore get() {
    return checkedInstance(instance);
  }

  public static MeetingPollInjector create(DesktopShareStore instance) {
    return new MeetingPollInjector(instance);
  }

  public static DesktopShareStore checkedInstance(DesktopShareStore instance) {
    // Null input fails here with NullPointerException.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
