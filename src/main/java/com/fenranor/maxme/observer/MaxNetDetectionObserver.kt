/*
 * A single callback that reports detection progress as a percent, with a JSON string.
 */
package com.fenranor.maxme.observer

interface MaxNetDetectionObserver {

    fun onChecking(percent: Int, json: String)
}
