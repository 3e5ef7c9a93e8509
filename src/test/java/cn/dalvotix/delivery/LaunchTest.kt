/*
 * Checks app startup through ConsoleHost. The host's output is collected into a list, launch is
 * called, and assertions read both those launch lines and the replies that host.lines returns for
 * later commands. The first test covers the bundle load, the first lifecycle event, the stored
 * version and the environment resolvers. The second covers the notification prompt, the permission
 * report and the status bar styling that comes later.
 */
package cn.dalvotix.delivery

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import cn.dalvotix.libbase.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchUnzipsBundleShowsRootAndAnswersJs() {
        val launched = ArrayList<String>()
        val host = ConsoleHost { launched.add(it) }
        host.launch()
        // The path depends on the app's files directory, so the expected load line is built from
        // it.
        val bundle = "${host.app.filesDir}/jsbundle/yh-delivery-main/yh-delivery-main.js"
        assertTrue(launched.toString(), launched.contains("load $bundle"))
        assertTrue(launched.contains("event Delivery {\"lifeCycle\":\"onHostResume\"}"))
        assertTrue(host.top is MainActivity)
        assertEquals("4.4.7.1", PreferenceUtil.instance.getString("app_version_name"))
        assertTrue(host.top!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(listOf("resolve \"4.4.7.1\""), host.lines("YRNEnvironment.getAppVersionOfResolver()"))
        assertEquals(listOf("resolve \"ENTERPRISE_RC\""), host.lines("YRNEnvironment.getAppChannelOfResolver()"))
        // An unparseable line and a call on an unknown module each give one reply starting with
        // error.
        assertTrue(host.lines("no such line")[0].startsWith("error "))
        assertTrue(host.lines("Nope.method()")[0].startsWith("error "))
        assertEquals(listOf("resolve [{\"version\":\"1.0.0\",\"bundleName\":\"yh-delivery-main\"}]"),
            host.lines("YRNEnvironment.getBundleVersionOfResolver()"))
    }

    @Test
    fun asksForNotificationsAndPermissionsAndStylesStatusBarLater() {
        val launched = ArrayList<String>()
        val host = ConsoleHost { launched.add(it) }
        // This must be set before launch, because the prompt is expected among the launch lines.
        shadowOf(host.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        host.launch()
        assertTrue(launched.toString(), launched.contains("dialog 提示 检测到您没有打开通知权限，是否去打开"))
        // no notification settings screen on this device: OK opens the app's details screen
        val details = ComponentName("com.android.settings", "Details")
        shadowOf(host.app.packageManager).addActivityIfNotPresent(details)
        shadowOf(host.app.packageManager).addIntentFilterForActivity(details, IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addDataScheme("package")
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        // With activity checking on, a start that no activity resolves throws, so the reply below
        // can only come from the details screen registered above.
        shadowOf(host.app).checkActivities(true)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // wait 0 runs what is queued on the main looper, so the start that the click caused comes
        // out as this command's reply.
        assertEquals(listOf("start android.settings.APPLICATION_DETAILS_SETTINGS package:${host.app.packageName} {package=${host.app.packageName}}"), host.lines("wait 0"))
        assertEquals(listOf("permission ACCESS_FINE_LOCATION=denied CAMERA=denied WRITE_EXTERNAL_STORAGE=denied"),
            launched.filter { it.startsWith("permission") })
        val window = host.top!!.window
        // Right after launch the light status bar flag is still clear; only after waiting three
        // seconds are the white color and the flag set.
        assertEquals(0, window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        host.lines("wait 3")
        assertEquals(0xFFFFFFFF.toInt(), window.statusBarColor)
        assertTrue(window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
    }
}
