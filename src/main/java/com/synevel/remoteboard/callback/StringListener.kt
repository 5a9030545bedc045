/*
 * Callback contract that receives a single String value through onValue.
 */
package com.synevel.remoteboard.callback

interface StringListener {
    fun onValue(value: String)
}
