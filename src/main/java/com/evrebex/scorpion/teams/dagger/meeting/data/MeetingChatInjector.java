package com.evrebex.scorpion.teams.dagger.meeting.data;

/**
 * Each get() returns the RecordStatusStore held in the final field, never a fresh one.
 */
public final class MeetingChatInjector implements d.a.c_2<RecordStatusStore> {
  private final RecordStatusStore instance;

  public MeetingChatInjector(RecordStatusStore instance) {
    this.instance = instance;
  }

  @Override
  public RecordStatusStore get() {
    return checkedInstance(instance);
  }

  public static MeetingChatInjector create(RecordStatusStore instance) {
    return new MeetingChatInjector(instance);
  }

  public static RecordStatusStore checkedInstance(RecordStatusStore instance) {
    // Called only for effect; a null store throws NullPointerException before d.a.f_2.b.
    instance.self();
    d.a.f_2.b(instance);
    return instance;
  }
}
