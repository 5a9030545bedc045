/*
 * Accepts names containing .wav anywhere, ignoring case, so a.wav.bak also matches.
 */
package com.synevel.liblogreporter.file

import java.io.File
import java.io.FilenameFilter

internal object WavFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.contains(".wav", true)
    }
}
