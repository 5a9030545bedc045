/*
 * Dagger factory that supplies the ContactsInfo object it was built with, running provide on every
 * get().
 */
package com.evrebex.scorpion.teams.module.contacts;

public final class ContactPresenterFactory implements dagger.internal.Factory<ContactsInfo> {
  private final ContactsInfo module;

  public ContactPresenterFactory(ContactsInfo module) {
    this.module = module;
  }

  @Override
  public ContactsInfo get() {
    return provide(module);
  }

  public static ContactPresenterFactory create(ContactsInfo module) {
    return new ContactPresenterFactory(module);
  }

  /**
   * Returns the module object itself. The result of getInstance() is discarded.
   */
  public static ContactsInfo provide(ContactsInfo instance) {
    // Called only for its effect; because instance is dereferenced here, a null module fails on
    // this line before the null check.
    instance.getInstance();
    dagger.internal.Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }
}
