/*
 * Resolves a React Native promise with a map holding the MaxRet's code and msg. It never rejects,
 * so callers must read code to detect failure.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.fenranor.maxme.model.MaxRet

internal class MaxRetPromiseLambda(val promise: Promise) : (MaxRet) -> Unit {

    override fun invoke(p1: MaxRet) {
        val ret = Arguments.createMap().apply {
            putInt("code", p1.code)
            putString("msg", p1.msg)
        }
        promise.resolve(ret)
    }
}
