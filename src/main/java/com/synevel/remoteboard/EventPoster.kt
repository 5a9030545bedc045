/*
 * Relays event codes with optional string parameters to one registered handler; registering again
 * replaces it, and posts made while no handler is registered are dropped.
 */
package com.synevel.remoteboard

object EventPoster {
    private var postEventHandler: ((String, Map<String, String>?) -> Unit)? = null

    fun setPostEventHandler(postEventHandler: (String, Map<String, String>?) -> Unit) {
        this.postEventHandler = postEventHandler
    }

    fun postEvent(code: String, params: Map<String, String>? = null) {
        postEventHandler?.invoke(code, params)
    }
}
