/*
 * Forwards each throwable to ThreadPoolFactory's current service crash handler, which is looked up
 * on every call.
 */
package com.synevel.liblogreporter.utils.thread

object ServiceCrashHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        ThreadPoolFactory.serviceCrashHandler?.invoke(throwable)
    }
}
