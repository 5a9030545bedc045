/*
 * Dagger factory that builds a ContactEngine through
 * ContactRepositoryProvider.createContactRepository() each time get() is called.
 */
package com.evrebex.scorpion.teams.module.contacts;

import com.evrebex.scorpion.teams.libs.contact.ContactEngine;

public final class ContactRepositoryFactory implements dagger.internal.Factory<ContactEngine> {
  private final ContactRepositoryProvider module;

  public ContactRepositoryFactory(ContactRepositoryProvider module) {
    this.module = module;
  }

  @Override
  public ContactEngine get() {
    return provideInstance(module);
  }

  /**
   * Static, so a component can call it without a factory instance; a null repository throws a
   * NullPointerException rather than being injected.
   */
  public static ContactEngine provideInstance(ContactRepositoryProvider module) {
    ContactEngine engine = module.createContactRepository();
    dagger.internal.Preconditions.checkNotNullFromProvides(engine);
    return engine;
  }

  public static ContactRepositoryFactory create(ContactRepositoryProvider module) {
    return new ContactRepositoryFactory(module);
  }
}
