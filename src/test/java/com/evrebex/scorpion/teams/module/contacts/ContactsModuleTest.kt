/*
 * Tests ContactsModule writing into a shared ContactsInfo. updateContacts sorts the list JS sends
 * and publishes one index letter per group. Marking the info as fetching sends one request event
 * to JS and empties the stored list.
 */
package com.evrebex.scorpion.teams.module.contacts

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContactsModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val host = RecordingJsHost.attach(context)
    private val info = ContactsInfo()
    private val module = ContactsModule(context, info)

    /**
     * Builds the map shape JS sends for one contact: an _id and a displayName.
     */
    private fun contact(id: String, name: String) = JavaOnlyMap.of("_id", id, "displayName", name)

    @Test
    fun updateContactsSortsTheListUppercaseFirstAndKeepsOneIndexLetterPerGroup() {
        module.updateContacts(JavaOnlyArray.of(
            contact("1", "123"), contact("2", "Bob"), contact("3", "张三"), contact("4", "alice"), contact("5", "Amy")))

        // Expected order: Latin names grouped by letter, with the uppercase name ahead of the
        // lowercase one on the same letter. The Chinese name follows under Z, and the name that
        // starts with a digit comes last under #.
        assertEquals(listOf("Amy", "alice", "Bob", "张三", "123"), info.getContacts().map { it.displayName })
        assertEquals(listOf("A", "B", "Z", "#"), info.getDisplayNamesObservable().blockingFirst())
    }

    @Test
    fun fetchingAsksJsForTheContactsAndClearsTheStaleList() {
        module.updateContacts(JavaOnlyArray.of(contact("1", "Bob")))

        info.setContactsFetching(true)

        // single() proves exactly one call was sent. Its elements are the emitter module, the
        // method, the event name, and a payload that here repeats the event name.
        assertEquals(listOf("RCTDeviceEventEmitter", "emit", "EVENT_GET_CONTACTS_EVENT", "EVENT_GET_CONTACTS_EVENT"),
            host.calls.single().toList())
        // The contact stored before fetching began is gone, so a fresh fetch starts from an empty
        // list.
        assertEquals(0, info.getContacts().size)
    }
}
