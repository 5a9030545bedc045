/*
 * Callbacks for local recording being opened or closed for a given uuid.
 */
package com.fenranor.maxme.observer

interface MaxLocalRecordObserver {

    fun onLocalRecordOpen(uuid: String)

    fun onLocalRecordClosed(uuid: String)
}
