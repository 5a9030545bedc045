/*
 * Accepts names containing .maxme.log in any case; plain maxme.log lacks the leading dot and is
 * rejected.
 */
package com.synevel.liblogreporter.file

import java.io.File
import java.io.FilenameFilter

internal object MaxmeLogFilterB : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.contains(".maxme.log", true)
    }
}
