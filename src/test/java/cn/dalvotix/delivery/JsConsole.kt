/*
 * Runs the console as a JUnit test so it gets Robolectric's Android environment. Each non-blank
 * input line is trimmed and passed to the host until standard input ends, and the host's output
 * goes to standard output.
 */
package cn.dalvotix.delivery

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start: launches the app under Robolectric and reads console lines from standard input
 * (see [ConsoleHost] for the commands). Run by `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner::class)
class JsConsole {
    @Test
    fun console() {
        val host = ConsoleHost { println(it) }
        host.launch()
        System.`in`.bufferedReader().forEachLine { if (it.isNotBlank()) host.exec(it.trim()) }
        host.close()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Running the class through JUnitCore gives the console its test runner; the exit code
            // is 1 if the test failed.
            val result = JUnitCore().run(JsConsole::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
