/*
 * Reads fields and calls methods by name through Java reflection, turning off access checks so
 * private members work.
 */
package com.evrebex.scorpion.teams.util

object ReflectionUtil {

    fun getField(instance: Any, filedName: String): Any {
        // Looks only at the runtime class's own declarations, not at superclasses; a missing name
        // throws NoSuchFieldException.
        val field = instance.javaClass.getDeclaredField(filedName)
        field.isAccessible = true;
        return field.get(instance);
    }

    fun callMethod(instance: Any, methodName: String): Any {
        val method = instance.javaClass.getDeclaredMethod(methodName)
        method.isAccessible = true
        return method.invoke(instance)
    }

    fun invokeMethod(instance: Any, methodName: String, classes: Array<Class<*>>, vararg args: Any): Any {
        // classes must list the exact parameter types so the right overload is found, and args
        // must follow the same order.
        val method = instance.javaClass.getDeclaredMethod(methodName, *classes)
        method.isAccessible = true
        return method.invoke(instance, *args)
    }

}
