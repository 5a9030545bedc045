/*
 * Base for request callbacks: splits each MaxRet by its code into onSuccess or onFailure, which
 * subclasses implement, passing the failing code on.
 */
package com.evrebex.scorpion.teams.ui.automute

import com.fenranor.maxme.model.MaxRet

abstract class ResponseCheckHandler : (MaxRet) -> Unit {

    abstract fun onSuccess()

    abstract fun onFailure(code: Int)

    override fun invoke(response: MaxRet) {
        handleResponse(response)
    }

    fun handleResponse(response: MaxRet) {
        // Any nonzero code counts as failure. Code 0 is success.
        if (response.code != 0) {
            onFailure(response.code)
        } else {
            onSuccess()
        }
    }
}
