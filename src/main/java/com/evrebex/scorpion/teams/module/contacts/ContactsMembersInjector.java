package com.evrebex.scorpion.teams.module.contacts;

public final class ContactsMembersInjector implements d.b_2<ContactsPackage> {

  /**
   * Sets the field directly, so a null presenter is stored as is.
   */
  public static void injectPresenter(ContactsPackage instance, ContactsInfo presenter) {
    instance.presenter = presenter;
  }
}
