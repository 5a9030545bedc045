/*
 * Supplies the AudioModeManager given at construction; get() sends it through checkedInstance,
 * which calls self() for effect and returns the argument itself, not the result of self().
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingEventInjector implements dagger.internal.Factory<AudioModeManager> {
  private final AudioModeManager instance;

  public MeetingEventInjector(AudioModeManager instance) {
    this.instance = instance;
  }

  @Override
  public AudioModeManager get() {
    return checkedInstance(instance);
  }

  public static MeetingEventInjector create(AudioModeManager instance) {
    return new MeetingEventInjector(instance);
  }

  public static AudioModeManager checkedInstance(AudioModeManager instance) {
    // A null manager throws NullPointerException on this call.
    instance.self();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
