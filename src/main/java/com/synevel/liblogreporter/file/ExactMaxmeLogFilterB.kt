/*
 * Accepts only the name exactly maxme.log, case-sensitive; the directory is ignored.
 */
package com.synevel.liblogreporter.file

import java.io.File
import java.io.FilenameFilter

internal object ExactMaxmeLogFilterB : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name == "maxme.log"
    }
}
