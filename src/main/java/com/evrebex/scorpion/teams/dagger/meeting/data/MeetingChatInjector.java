/*
 * Supplies the RecordStatusStore passed to the constructor; get() and the static checkedInstance
 * both return that same object, so each request yields one shared store rather than a new one.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingChatInjector implements dagger.internal.Factory<RecordStatusStore> {
  private final RecordStatusStore instance;

  public MeetingChatInjector(RecordStatusStore instance) {
    this.instance = instance;
  }

  @Override
  public RecordStatusStore get() {
    // Holds no cache: each call reruns instance() on the stored object.
    return checkedInstance(instance);
  }

  public static MeetingChatInjector create(RecordStatusStore instance) {
    return new MeetingChatInjector(instance);
  }

  public static RecordStatusStore checkedInstance(RecordStatusStore instance) {
    // Called only for effect; a null store throws NullPointerException before Preconditions.checkNotNullFromProvides.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
