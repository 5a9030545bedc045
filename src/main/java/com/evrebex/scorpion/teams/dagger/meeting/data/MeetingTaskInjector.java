package com.evrebex.scorpion.teams.dagger.meeting.data;

/**
 * Returns the single DialogStore passed to the constructor on every get().
 */
public final class MeetingTaskInjector implements d.a.c_2<DialogStore> {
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
    // Unused result; a null DialogStore throws NullPointerException at this line.
    instance.self();
    d.a.f_2.b(instance);
    return instance;
  }
}
