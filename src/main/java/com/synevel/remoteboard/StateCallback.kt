/*
 * Callback told when a loading state turns on or off.
 */
package com.synevel.remoteboard

interface StateCallback {
    fun onLoadingChanged(loading: Boolean)
}
