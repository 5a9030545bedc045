/*
 * Supplies the BannerStore given at construction; get() runs it through checkedInstance, which
 * calls instance() for effect and returns the same store each time.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data;

public final class MeetingLinkInjector implements dagger.internal.Factory<BannerStore> {
  private final BannerStore instance;

  public MeetingLinkInjector(BannerStore instance) {
    this.instance = instance;
  }

  @Override
  public BannerStore get() {
    return checkedInstance(instance);
  }

  public static MeetingLinkInjector create(BannerStore instance) {
    return new MeetingLinkInjector(instance);
  }

  public static BannerStore checkedInstance(BannerStore instance) {
    // Result unused; a null store throws NullPointerException here.
    instance.instance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
