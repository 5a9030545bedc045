package com.evrebex.scorpion.teams.module.contacts;

public final class ContactsMembersInjector implements dagger.MembersInjector<ContactsPackage> {

  /**
   * Sets the field directly, so a null ContactsInfo is stored as is.
   */
  public static void injectContactsInfo(ContactsPackage instance, ContactsInfo contactsInfo) {
    instance.contactsInfo = contactsInfo;
  }

  /**
   * Holds no provider of its own: the component passes ContactsInfo to injectContactsInfo.
   */
  @Override
  public void injectMembers(ContactsPackage instance) {
  }
}
