/*
 * Builds a new ContactEngineImpl on every call and returns it as the ContactEngine interface.
 */
package com.evrebex.scorpion.teams.module.contacts

import com.evrebex.scorpion.teams.libs.contact.ContactEngine
import com.evrebex.scorpion.teams.libs.contact.ContactEngineImpl

class ContactRepositoryProvider {
    fun createContactRepository(): ContactEngine {
        return ContactEngineImpl()
    }
}
