/*
 * Supplies the SessionMemberStore given at construction; get() passes it through checkedInstance,
 * which calls instance() on it and returns that store, so every request shares a single
 * SessionMemberStore.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingStateInjector implements dagger.internal.Factory<SessionMemberStore> {
  private final SessionMemberStore instance;

  public MeetingStateInjector(SessionMemberStore instance) {
    this.instance = instance;
  }

  @Override
  public SessionMemberStore get() {
    // instance() is called anew on each get(); the stored object itself is never replaced after
    // construction.
    return checkedInstance(instance);
  }

  public static MeetingStateInjector create(SessionMemberStore instance) {
    return new MeetingStateInjector(instance);
  }

  public static SessionMemberStore checkedInstance(SessionMemberStore instance) {
    // Result ignored; calling self() on a null store throws NullPointerException before the
    // Preconditions.checkNotNullFromProvides call.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
