/*
 * Turns an authenticate result into a resolved React Native promise, so the JavaScript side
 * receives only the numeric code.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.facebook.react.bridge.Promise
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal class AuthenticateResultAction(
    private val nickname: String,
    private val promise: Promise
) : (MaxRet) -> Unit {

    /**
     * Resolves with any code, success or failure; this class never rejects the promise.
     */
    override fun invoke(it: MaxRet) {
        Logger.warn("MeetingEngineModule", "authenticate nickname: ${this.nickname} result: ${it.code} msg: ${it.msg}")
        this.promise.resolve(it.code)
    }
}
