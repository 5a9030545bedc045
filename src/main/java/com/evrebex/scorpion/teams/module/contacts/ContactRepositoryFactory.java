package com.evrebex.scorpion.teams.module.contacts;

import com.evrebex.scorpion.teams.libs.contact.ContactEngine;

public final class ContactRepositoryFactory implements d.a.c_2<ContactEngine> {
  private final ContactRepositoryProvider module;

  public ContactRepositoryFactory(ContactRepositoryProvider module) {
    this.module = module;
  }

  @Override
  public ContactEngine get() {
    return provideInstance(module);
  }

  /**
   * get() and static callers share this creation path. Each call asks the module for an engine
   * again.
   */
  public static ContactEngine provideInstance(ContactRepositoryProvider module) {
    ContactEngine engine = module.createContactRepository();
    d.a.f_2.b(engine);
    return engine;
  }

  public static ContactRepositoryFactory create(ContactRepositoryProvider module) {
    return new ContactRepositoryFactory(module);
  }
}
