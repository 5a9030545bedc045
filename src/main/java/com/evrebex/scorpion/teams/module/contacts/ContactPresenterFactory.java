package com.evrebex.scorpion.teams.module.contacts;

public final class ContactPresenterFactory implements d.a.c_2<ContactsInfo> {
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
   * Returns the module object itself. The result of getSelf() is discarded.
   */
  public static ContactsInfo provide(ContactsInfo instance) {
    instance.getSelf();
    d.a.f_2.b(instance);
    return instance;
  }
}
