/*
 * Supplies the SignStateHolder given at construction; each get() passes it through
 * checkedInstance, which calls self() and then returns the holder it was given.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingMediaInjector implements dagger.internal.Factory<SignStateHolder> {
  private final SignStateHolder instance;

  public MeetingMediaInjector(SignStateHolder instance) {
    this.instance = instance;
  }

  @Override
  public SignStateHolder get() {
    return checkedInstance(instance);
  }

  public static MeetingMediaInjector create(SignStateHolder instance) {
    return new MeetingMediaInjector(instance);
  }

  public static SignStateHolder checkedInstance(SignStateHolder instance) {
    // Return value ignored; a null holder fails here with NullPointerException.
    instance.self();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
