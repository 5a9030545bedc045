/*
 * Robolectric tests for the Logger file output. plant points the logger at a folder, each level
 * writes a line to one file named by date, setMinLevel filters lines, reset detaches the file
 * tree, and plant with a day count first deletes old files. Lines are written on another thread,
 * so each check polls the folder through linesUntil. Logger is shared by all tests, so tearDown
 * resets it and restores the VERBOSE minimum.
 */
package com.synevel.logger

import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    /**
     * A fresh folder for each test, removed afterwards, so one test's day files never hold another
     * test's markers.
     */
    @get:Rule val tmp = TemporaryFolder()

    @After fun tearDown() {
        // Without reset, the next test's plant would be ignored, just as the second plant is in
        // resetStopsWritingAndAllowsAnotherPlant.
        Logger.reset()
        Logger.setMinLevel(Log.VERBOSE)
    }

    /** The file tree writes on its own thread: wait until [marker] is in the day's file. */
    private fun linesUntil(dir: File, marker: String): List<String> {
        // Every file in the folder is read on each pass, since the day file's name is not known in
        // advance. After 5 s it fails with an error naming the marker.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            val lines = dir.listFiles().orEmpty().flatMap { it.readLines() }
            if (lines.any { marker in it }) return lines
            Thread.sleep(10)
        }
        error("'$marker' never written to $dir")
    }

    @Test fun plantWritesEachLevelToTheDayFile() {
        val dir = tmp.newFolder("logs")
        Logger.plant(dir.path)
        Logger.debug("Tag", "hello %d", 1)
        Logger.warn("untagged warn")
        Logger.error("untagged error")
        Logger.wtf("Tag", "failure")
        // Logged last and used as the marker, on the assumption that lines queued before it are
        // already in the file once it appears.
        Logger.info("raw line")
        val lines = linesUntil(dir, "raw line")
        // A tagged line ends with the tag and the formatted message, here hello %d with 1 giving
        // hello 1.
        assertTrue(lines.any { it.startsWith("DEBUG ") && it.endsWith(" Tag hello 1") })
        assertTrue(lines.any { it.startsWith("WARN ") && it.endsWith("untagged warn") })
        assertTrue(lines.any { it.startsWith("ERROR ") && it.endsWith("untagged error") })
        assertTrue(lines.any { it.startsWith("ASSERT ") && it.endsWith(" Tag failure") })
        // info writes the message as the whole line, with no level or tag.
        assertTrue(lines.contains("raw line"))
        // Exactly one yyyy-MM-dd.log file exists, so all levels went to the same day file.
        assertEquals(1, dir.listFiles()!!.count { it.name.matches(Regex("\\d{4}-\\d\\d-\\d\\d\\.log")) })
    }

    @Test fun minLevelDropsLowerLines() {
        val dir = tmp.newFolder("logs")
        Logger.plant(dir.path)
        // Set after plant, which shows the filter also applies to a tree that is already planted.
        Logger.setMinLevel(Log.WARN)
        Logger.debug("dropped")
        Logger.warn("Tag", "kept")
        val lines = linesUntil(dir, "kept")
        // Once kept has been written, dropped, logged before it, would already be there if it had
        // passed the filter.
        assertFalse(lines.any { "dropped" in it })
    }

    @Test fun resetStopsWritingAndAllowsAnotherPlant() {
        val first = tmp.newFolder("first")
        Logger.plant(first.path)
        // A second plant without reset is ignored, so the next line is awaited in the first
        // folder.
        Logger.plant(tmp.newFolder("ignored").path)
        Logger.debug("one")
        linesUntil(first, "one")
        Logger.reset()
        // Logged while nothing is planted; the final assertion checks it never reached the first
        // folder.
        Logger.debug("after reset")
        val second = tmp.newFolder("second")
        Logger.plant(second.path)
        Logger.debug("two")
        linesUntil(second, "two")
        assertFalse(first.listFiles()!!.flatMap { it.readLines() }.any { "after reset" in it || "two" in it })
    }

    @Test fun plantPrunesFilesOlderThanTheRetentionDays() {
        val dir = tmp.newFolder("logs")
        // One day in milliseconds.
        val day = 86_400_000L
        // The files are aged through their modification times: old is 3 days old and recent 1 day
        // old, on either side of the 2-day limit.
        val old = File(dir, "old.log").apply { writeText("old"); setLastModified(System.currentTimeMillis() - 3 * day) }
        val recent = File(dir, "recent.log").apply { writeText("recent"); setLastModified(System.currentTimeMillis() - day) }
        // Pruning is done inside plant itself, so the assertions can follow without waiting.
        Logger.plant(2, dir.path)
        assertFalse(old.exists())
        assertTrue(recent.exists())
    }
}
