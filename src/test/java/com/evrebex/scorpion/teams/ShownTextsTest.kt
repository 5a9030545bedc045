/*
 * Flags string resources whose text is only their own name. Each name in a values* XML file is
 * looked up through R.string. Format placeholders are removed from the text, which is then
 * lowercased with non-alphanumeric runs turned into single spaces and compared with the name,
 * whose underscores become spaces.
 */
package com.evrebex.scorpion.teams

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The texts of the project's resources say what they tell the user, not their name in words. */
@RunWith(RobolectricTestRunner::class)
class ShownTextsTest {
    /** Names that are already the words shown. */
    private val words = setOf("cancel", "close", "later", "open", "downloaded", "take_photo", "software_update",
        "cancel_host", "cancel_main_venue", "set_main_venue", "copy_meeting_info")

    @Test fun noStringIsOnlyItsNameInWords() {
        val res = RuntimeEnvironment.getApplication().resources
        val names = File("src/main/res").walk().filter { it.parentFile.name.startsWith("values") && it.extension == "xml" }
            .flatMap { Regex("<string name=\"(\\w+)\"").findAll(it.readText()).map { m -> m.groupValues[1] } }
        val onlyNames = names.filter { it !in words }.filter { name ->
            val text = res.getString(R.string::class.java.getField(name).getInt(null)).replace(Regex("%\\d*\\$?[sdf]"), "")
            text.lowercase().replace(Regex("[^a-z0-9]+"), " ").trim() == name.replace('_', ' ')
        }.sorted().toList()
        assertEquals(emptyList<String>(), onlyNames)
    }
}
