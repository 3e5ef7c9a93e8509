/*
 * Drives app modules through a ConsoleHost text console under Robolectric: each command string
 * returns the output lines it caused, and the tests compare those lines. It covers back handling
 * through CommonModule, toasts and the resume title event, React Native shared preferences, the
 * data cache and the environment switches. JUnit builds a new instance per test method, so each
 * test gets a freshly launched host.
 */
package cn.dalvotix.delivery

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppModulesTest {
    private val host = ConsoleHost {}.apply { launch() }

    /**
     * Runs each line in turn and joins their outputs, so silent commands add nothing to the list.
     */
    private fun lines(vararg l: String) = l.flatMap { host.lines(it) }

    @Test
    fun backViaBusLeavesMainActivity() {
        // The argument picks the outcome: 3 prints nothing, 2 sends MainActivity to the background
        // and 1 finishes it.
        assertEquals(emptyList<String>(), host.lines("CommonModule.onBackPressed(3)"))
        assertEquals(listOf("background MainActivity"), host.lines("CommonModule.onBackPressed(2)"))
        assertEquals(listOf("finish MainActivity"), host.lines("CommonModule.onBackPressed(1)"))
    }

    @Test
    fun showToastsAndResumeSendsTitleEvent() {
        // An empty message produces no toast, so only one line comes back for the two calls.
        assertEquals(listOf("toast hi"), lines("BaseReactModule.show(\"hi\")", "BaseReactModule.show(\"\")"))
        host.top!!.title = "Orders"
        // A background and foreground cycle resumes the top activity, which emits its title with
        // the onHostResume lifecycle; with an empty title nothing is sent.
        assertEquals(listOf("event Orders {\"lifeCycle\":\"onHostResume\"}"), lines("background", "foreground"))
        host.top!!.title = ""
        assertEquals(emptyList<String>(), lines("background", "foreground"))
    }

    @Test
    fun sharedPreferencesSaveAndDelete() {
        val prefs = host.app.getSharedPreferences("SHARED_PREFERANCES_FOR_REACT_NATIVE", Context.MODE_PRIVATE)
        host.lines("SharedPreferences.saveSetting(\"token\",\"t1\")")
        assertEquals("t1", prefs.getString("token", null))
        // Deleting and saving must still work with no activity in front.
        host.lines("back") // the app leaves: no activity in front
        host.lines("SharedPreferences.deleteSetting(\"token\")")
        assertTrue(!prefs.contains("token"))
        host.lines("SharedPreferences.saveSetting(\"token\",\"t2\")")
        assertEquals("t2", prefs.getString("token", null))
    }

    @Test
    fun dataCacheSetGetContainsRemove() {
        // setObject resolves nothing; objectForKey resolves a map with the data and code 0.
        assertEquals(listOf("resolve {\"data\":\"v1\",\"code\":0}", "resolve true"),
            lines("YRNDataCacheCenter.setObject(\"v1\",\"k1\")", "YRNDataCacheCenter.objectForKey(\"k1\")", "YRNDataCacheCenter.containsObjectForKey(\"k1\")"))
        // After removal, a missing key reads as empty data with code 0 rather than a rejection.
        assertEquals(listOf("resolve false", "resolve {\"data\":\"\",\"code\":0}"),
            lines("YRNDataCacheCenter.removeObjectForKey(\"k1\")", "YRNDataCacheCenter.containsObjectForKey(\"k1\")", "YRNDataCacheCenter.objectForKey(\"k1\")"))
        // removeAllObjects clears keys set earlier.
        assertEquals(listOf("resolve false"), lines("YRNDataCacheCenter.setObject(\"v2\",\"k2\")", "YRNDataCacheCenter.removeAllObjects()",
            "YRNDataCacheCenter.containsObjectForKey(\"k2\")"))
    }

    @Test
    fun environmentReportsDebugStatusAndUpdateSwitch() {
        // channel, app and bundle versions: LaunchTest
        assertEquals(listOf("resolve 1", "resolve 0", "resolve 1", "resolve 0"),
            lines("YRNEnvironment.getDebugStatusOfResolver()", "YRNEnvironment.getBundleUpdateTypeOfResolver()",
                "YRNEnvironment.switchBundleUpdate(true)", "YRNEnvironment.getBundleUpdateTypeOfResolver()",
                "YRNEnvironment.switchBundleUpdate(false)", "YRNEnvironment.getBundleUpdateTypeOfResolver()"))
    }
}
