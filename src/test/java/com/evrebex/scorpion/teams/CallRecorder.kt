package com.evrebex.scorpion.teams

import com.fenranor.maxme.model.MaxRet
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

/**
 * Calls reaching the engines and services a screen is built over: (method, arguments). A callback
 * argument is answered at once with what its parameter type asks for: a MaxRet, or the result code 0.
 */
class CallRecorder : ArrayList<Pair<String, List<Any?>>>() {
    inline fun <reified T> of(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
        val a = args?.toList() ?: emptyList()
        when (m.name) {
            "equals" -> proxy === a[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> T::class.java.simpleName
            else -> {
                add(m.name to a)
                m.genericParameterTypes.zip(a).forEach { (t, v) ->
                    @Suppress("UNCHECKED_CAST")
                    if (v is Function1<*, *>) (v as (Any) -> Unit)(if ("MaxRet" in (t as ParameterizedType).actualTypeArguments[0].typeName) MaxRet() else 0)
                }
                if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        }
    } as T
}
