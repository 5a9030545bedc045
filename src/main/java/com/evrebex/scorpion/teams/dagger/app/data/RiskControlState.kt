/*
 * Keeps a queue of risk-control dialog data and a type stream telling subscribers to pop, close or
 * show nothing. Pushing queues data and sets POP_DIALOG; dismissing removes the head and pops
 * again if more remain, so dialogs appear one at a time in arrival order.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class RiskControlState {
    private val riskControlTypeSubject = BehaviorSubject.createDefault(RiskControlType.NORMAL)

    private val riskControlDataList = arrayListOf<RiskControlData>()

    val riskControlTypeStream: Observable<RiskControlType>
        get() = riskControlTypeSubject.distinctUntilChanged()

    var riskControlType: RiskControlType
        get() = riskControlTypeSubject.value!!
        set(value) = riskControlTypeSubject.onNext(value)

    val firstRiskControlData: RiskControlData?
        get() = if (riskControlDataList.size > 0) { riskControlDataList[0] } else { null }

    // 关闭当前风控弹窗
    fun closeDialog() {
        // CLOSE_DIALOG is emitted before dismissCurrent moves the type on to NORMAL or POP_DIALOG.
        riskControlType = RiskControlType.CLOSE_DIALOG
        dismissCurrent()
    }

    fun pushRiskControlData(data: RiskControlData) {
        riskControlDataList.add(data)
        // While a dialog is showing, a second push emits nothing and the new item waits in the
        // queue.
        if (riskControlType != RiskControlType.POP_DIALOG) {
            riskControlType = RiskControlType.POP_DIALOG
        }
    }

    fun dismissCurrent() {
        // With two queued items subscribers see NORMAL then POP_DIALOG; with an empty queue only
        // NORMAL is set.
        riskControlType = RiskControlType.NORMAL
        if (riskControlDataList.size > 0) {
            riskControlDataList.removeAt(0)
            if (riskControlDataList.size > 0) {
                riskControlType = RiskControlType.POP_DIALOG
            }
        }
    }

    fun self(): RiskControlState = this
}
