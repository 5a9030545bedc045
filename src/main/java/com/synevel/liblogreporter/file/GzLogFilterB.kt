/*
 * Accepts any name containing .log.gz, ignoring case, so a.log.gz.1 also matches.
 */
package com.synevel.liblogreporter.file

import java.io.File
import java.io.FilenameFilter

internal object GzLogFilterB : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.contains(".log.gz", true)
    }
}
