/*
 * Supplies the DialogStore passed to the constructor; get() runs checkedInstance, which calls
 * instance() for effect and returns the same DialogStore every time.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingTaskInjector implements dagger.internal.Factory<DialogStore> {
  private final DialogStore instance;

  public MeetingTaskInjector(DialogStore instance) {
    this.instance = instance;
  }

  @Override
  public DialogStore get() {
    return checkedInstance(instance);
  }

  public static MeetingTaskInjector create(DialogStore instance) {
    return new MeetingTaskInjector(instance);
  }

  public static DialogStore checkedInstance(DialogStore instance) {
    // Return value unused; a null store throws NullPointerException here.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
