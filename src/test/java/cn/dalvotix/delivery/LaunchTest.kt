package cn.dalvotix.delivery

import android.view.WindowManager
import cn.dalvotix.libbase.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchUnzipsBundleShowsRootAndAnswersJs() {
        val launched = ArrayList<String>()
        val host = ConsoleHost { launched.add(it) }
        host.launch()
        val bundle = "${host.app.filesDir}/jsbundle/yh-delivery-main/yh-delivery-main.js"
        assertTrue(launched.toString(), launched.contains("load $bundle"))
        assertTrue(launched.contains("event Delivery {\"lifeCycle\":\"onHostResume\"}"))
        assertTrue(host.top is MainActivity)
        assertEquals("4.4.7.1", PreferenceUtil.instance.getString("app_version_name"))
        assertTrue(host.top!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(listOf("resolve \"4.4.7.1\""), host.lines("YRNEnvironment.getAppVersionOfResolver()"))
        assertEquals(listOf("resolve \"ENTERPRISE_RC\""), host.lines("YRNEnvironment.getAppChannelOfResolver()"))
        assertTrue(host.lines("no such line")[0].startsWith("error "))
        assertTrue(host.lines("Nope.method()")[0].startsWith("error "))
        assertEquals(listOf("resolve [{\"version\":\"1.0.0\",\"bundleName\":\"yh-delivery-main\"}]"),
            host.lines("YRNEnvironment.getBundleVersionOfResolver()"))
    }
}
