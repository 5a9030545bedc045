/*
 * Callbacks for live status, audience count and deletion. onLiveAudienceCount is overloaded with
 * and without a limit, so an implementer must override both forms.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.MaxLiveStatus

interface MaxLiveObserver {

    fun onLiveStatus(status: MaxLiveStatus)

    fun onLiveAudienceCount(count: Int, limit: Int)

    fun onLiveAudienceCount(count: Int)

    fun onLiveDelete(liveId: String)
}
