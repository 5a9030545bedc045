/*
 * A single callback that reports a cloud record status, the operator uuid and a reason code.
 */
package com.fenranor.maxme.observer

interface MaxCloudRecordObserver {

    fun onCloudRecordStatus(status: Int, operatorUuid: String, reason: Int)
}
