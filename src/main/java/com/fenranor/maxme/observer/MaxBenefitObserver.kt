/*
 * A single callback that delivers a benefit message together with its message type.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.MaxBenefitInfo
import com.fenranor.maxme.model.MaxBenefitMsgType

interface MaxBenefitObserver {

    fun onBenefitMsg(type: MaxBenefitMsgType, msg: MaxBenefitInfo)
}
