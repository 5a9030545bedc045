package com.evrebex.scorpion.teams.module.contacts;

public final class ContactsMembersInjector implements dagger.MembersInjector<ContactsPackage> {

  /**
   * Sets the field directly, so a null presenter is stored as is.
   */
  public static void injectPresenter(ContactsPackage instance, ContactsInfo presenter) {
    instance.contactsInfo = presenter;
  }

  /**
   * Holds no provider of its own: the component passes ContactsInfo to injectPresenter.
   */
  @Override
  public void injectMembers(ContactsPackage instance) {
  }
}
