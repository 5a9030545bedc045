/*
 * Passes the two captured strings, in order, to onUnhandledMessage of each parameter listener it
 * is invoked on.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * 抽离的 lambda，捕获两个字符串
 */
internal class StringPairLambda(
    private val first: String,
    private val second: String
) : (IMeetingEngine.ParamListener) -> Unit {
    override fun invoke(it: IMeetingEngine.ParamListener) {
        it.onUnhandledMessage(first, second)
    }
}
