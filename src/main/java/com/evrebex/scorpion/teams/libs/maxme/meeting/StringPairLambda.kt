package com.evrebex.scorpion.teams.libs.maxme.meeting

import kotlin.jvm.internal.Ref

/**
 * 抽离的 lambda，捕获两个字符串引用，调用时才读取其当前值
 */
internal class StringPairLambda(
    private val first: Ref.ObjectRef<String>,
    private val second: Ref.ObjectRef<String>
) : (IMeetingEngine.ParamListener) -> Unit {
    override fun invoke(it: IMeetingEngine.ParamListener) {
        // Reads both refs now, so the latest writes to them are what listeners see.
        it.onParamChanged(first.element, second.element)
    }
}
