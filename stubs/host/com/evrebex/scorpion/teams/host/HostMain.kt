// Stand-in for the phone's launcher: the start command's main class (README "Start").
package com.evrebex.scorpion.teams.host

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** java -cp <test class path> com.evrebex.scorpion.teams.host.HostMain [SCRIPT] */
object HostMain {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) System.setProperty("host.script", args[0])
        val result = JUnitCore.runClasses(AppHost::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        System.out.flush()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
