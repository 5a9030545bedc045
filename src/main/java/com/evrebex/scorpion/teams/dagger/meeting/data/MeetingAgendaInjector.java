/*
 * Supplies the ChatRoomStore given at construction: every get() routes it through checkedInstance
 * and returns that same object, so all callers share one store.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingAgendaInjector implements dagger.internal.Factory<ChatRoomStore> {
  private final ChatRoomStore instance;

  public MeetingAgendaInjector(ChatRoomStore instance) {
    this.instance = instance;
  }

  @Override
  public ChatRoomStore get() {
    return checkedInstance(instance);
  }

  public static MeetingAgendaInjector create(ChatRoomStore instance) {
    return new MeetingAgendaInjector(instance);
  }

  public static ChatRoomStore checkedInstance(ChatRoomStore instance) {
    // Called only for effect; a null store fails here with NullPointerException.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
