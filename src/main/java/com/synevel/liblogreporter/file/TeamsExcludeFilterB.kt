/*
 * Rejects any name containing teams, ignoring case, and accepts every other name, including an
 * empty one.
 */
package com.synevel.liblogreporter.file

import java.io.File
import java.io.FilenameFilter

internal object TeamsExcludeFilterB : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return !name.contains("teams", true)
    }
}
