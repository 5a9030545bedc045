package com.synevel.liblogreporter.file

import java.io.File
import java.io.FilenameFilter

// Accepts names containing one of two substrings, chosen by the flag
internal class ConfigurableNameFilter(
    private val useFirstName: Boolean,
    private val matchWhenSet: String,
    private val matchWhenUnset: String
) : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        // useFirstName picks matchWhenSet; the pick is then matched case-insensitively anywhere in
        // the name.
        val selected = if (useFirstName) matchWhenSet else matchWhenUnset
        return name.contains(selected, true)
    }
}
