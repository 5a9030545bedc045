/*
 * Callback interface with a single action that takes no arguments.
 */
package com.synevel.remoteboard

interface ActionCallback {
    fun onAction()
}
