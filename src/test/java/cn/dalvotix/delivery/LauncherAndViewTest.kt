/*
 * Tests the Launcher.openZC module and the input view, each with one host launched when the test
 * instance is made; JUnit makes a new instance for each test. openZC is traced through three
 * cases: the target package absent, installed with activity checking off, and installed with
 * checking on but only its splash screen registered.
 */
package cn.dalvotix.delivery

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherAndViewTest {
    private val host = ConsoleHost {}.apply { launch() }

    @Test
    fun openZcOpensTheAppWhenInstalledElseTheWebPage() {
        assertEquals(listOf("start android.intent.action.VIEW http://zcloud.example/app/index.html"), host.lines("Launcher.openZC(\"13800000000\")"))
        shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tianchengsoft.zcloud" })
        // The phone number is URL-encoded into the query, so the plus becomes %2B and the space
        // becomes %20.
        assertEquals(listOf("start android.intent.action.VIEW android://com.tianchengsoft.zcloud/dailyStudy?phone=%2B86%20138&system=HX"),
            host.lines("Launcher.openZC(\"+86 138\")"))
        // installed, but its link is not handled: its splash screen is started in a task of its own
        shadowOf(host.app).checkActivities(true)
        val splash = ComponentName("com.tianchengsoft.zcloud", "com.tianchengsoft.zcloud.activity.splash.SplashActivity")
        shadowOf(host.app.packageManager).addActivityIfNotPresent(splash)
        shadowOf(host.app.packageManager).addIntentFilterForActivity(splash, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        assertEquals(listOf("start com.tianchengsoft.zcloud.activity.splash.SplashActivity"), host.lines("Launcher.openZC(\"138\")"))
    }

    @Test
    fun inputViewShowsItsValue() {
        // The view command builds the named component from its JSON props and replies with the
        // view's class and shown text.
        assertEquals(listOf("view android.widget.EditText abc"), host.lines("""view RCTYHIput {"value":"abc"}"""))
    }
}
