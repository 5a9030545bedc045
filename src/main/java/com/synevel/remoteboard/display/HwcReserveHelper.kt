package com.synevel.remoteboard.display

import com.synevel.remoteboard.callback.BoardConstants
import util.android.os.system.property.proxy.SystemPropertiesProxy

object HwcReserveHelper {
    /**
     * Only the true branch waits and calls back, on a new thread. Writing "0" returns at once and
     * never calls the callback.
     */
    fun setWin1Reserved(unreserved: Boolean, callback : () -> Unit) {
        if (unreserved) {
            SystemPropertiesProxy.set("vendor.hwc.win1.reserved", "1")
            Thread(ReservedWaitTask(callback)).start()
        } else {
            SystemPropertiesProxy.set("vendor.hwc.win1.reserved", "0")
        }
    }

    fun isWin1Unreserved() : Boolean {
        return "0" == SystemPropertiesProxy.get("vendor.hwc.win1.reserved").trim()
    }

    fun setMotionTouch(keep: Boolean) {
        // Off the target board this does nothing, while isMotionTouch still reads the property and
        // treats a missing value as "0".
        if (BoardConstants.isTargetBoard){
            if (keep) {
                SystemPropertiesProxy.set("sys.motiontouch.all", "1")
            } else {
                SystemPropertiesProxy.set("sys.motiontouch.all", "0")
            }
        }
    }

    fun isMotionTouch() = SystemPropertiesProxy.get("sys.motiontouch.all", "0") == "1"
}
