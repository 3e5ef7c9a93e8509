package cn.dalvotix.delivery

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
        assertEquals(listOf("start android.intent.action.VIEW android://com.tianchengsoft.zcloud/dailyStudy?phone=%2B86%20138&system=HX"),
            host.lines("Launcher.openZC(\"+86 138\")"))
    }

    @Test
    fun inputViewShowsItsValue() {
        assertEquals(listOf("view android.widget.EditText abc"), host.lines("""view RCTYHIput {"value":"abc"}"""))
    }
}
