/*
 * Supplies the FlagState given at construction; get() delegates to checkedInstance, which calls
 * instance() and hands back the FlagState it received.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingVoteInjector implements dagger.internal.Factory<FlagState> {
  private final FlagState instance;

  public MeetingVoteInjector(FlagState instance) {
    this.instance = instance;
  }

  @Override
  public FlagState get() {
    return checkedInstance(instance);
  }

  public static MeetingVoteInjector create(FlagState instance) {
    return new MeetingVoteInjector(instance);
  }

  public static FlagState checkedInstance(FlagState instance) {
    // Result dropped; null input throws NullPointerException.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
