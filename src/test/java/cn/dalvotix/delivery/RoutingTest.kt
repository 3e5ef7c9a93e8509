/*
 * Drives the delivery app's routing through a launched ConsoleHost: bridge calls and console
 * commands go in as text, and the lines the host prints are compared with what each route should
 * start or finish. The tests cover the debug screen and its download-bundle switch, React screens
 * started with their extras, and which route URLs open anything at all. A route to a screen the
 * package manager does not know prints nothing and only logs a line ending in "no screen for
 * <url>". The last test also checks SchemeMatcher's path patterns directly.
 */
package cn.dalvotix.delivery

import android.content.ComponentName
import android.net.Uri
import cn.dalvotix.libbase.util.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RoutingTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly launched
     * host.
     */
    private val host = ConsoleHost {}.apply { launch() }

    @Test
    fun debugScreenShowsBundleVersionAndSavesSwitch() {
        // The debug route starts DebugActivity with the whole URL as extra_uri and an empty
        // extra_bundle.
        assertEquals(listOf("start cn.dalvotix.delivery.DebugActivity {extra_bundle={}, extra_uri=myyh://yhpartner.com/wms/debug}"),
            host.lines("YRNRouteBridge.openRouteURL(\"myyh://yhpartner.com/wms/debug\")"))
        // The switch starts unchecked, so the single click below must store true under
        // enable_download_bundle.
        assertEquals(listOf("screen main \"yh-delivery-main:1.0.0\"", "screen mDownloadBundleSwitch \"Download bundle\" unchecked"), host.lines("screen"))
        host.lines("click mDownloadBundleSwitch")
        assertTrue(SharedPref.getBoolean("enable_download_bundle", false))
        // Only the first printed line is checked; later lines are left unchecked.
        assertEquals(listOf("finish DebugActivity"), host.lines("back").take(1))
    }

    @Test
    fun routesStartScreensWithExtrasAndFinishThem() {
        // Keys the JSON leaves out, such as enableback and needlogin, still appear in the extras
        // and the built URL with empty values.
        val out = host.lines("YRNRouteBridge.rnOfbundle(\"yh-delivery-main\",\"Orders\",{\"title\":\"T\"})")
        assertEquals("start cn.dalvotix.delivery.CustomReactActivity {bundlename=yh-delivery-main, extra_bundle={bundlename=yh-delivery-main, " +
            "enableback=, modulename=Orders, needlogin=, title=T}, extra_uri=myyh://router.example/show/rn?enableback=&modulename=Orders" +
            "&title=T&needlogin=&bundlename=yh-delivery-main, modulename=Orders, title=T}", out[0])
        // The second line shows where the bundle is read from:
        // filesDir/jsbundle/<bundlename>/<bundlename>.js.
        assertEquals("load ${host.app.filesDir}/jsbundle/yh-delivery-main/yh-delivery-main.js", out[1])
        assertEquals(listOf("finish CustomReactActivity"), host.lines("YRNRouteBridge.popOfParam({})").take(1))
        assertTrue(host.lines("YRNRouteBridge.openRouteURL(\"myyh://yhpartner.com/show/rn?bundlename=b&modulename=m\")")[0]
            .startsWith("start cn.dalvotix.delivery.CustomReactActivity {bundlename=b"))
        // Finishing from BaseReactModule closes the React screen and leaves MainActivity on top.
        assertEquals(listOf("finish CustomReactActivity"), host.lines("BaseReactModule.finishActivity()").take(1))
        assertTrue(host.top is MainActivity)
        // screens of other modules are not in this app: the url is built, nothing starts
        for ((line, url) in listOf("nativeOfViewName(\"home\",{})" to "myyh://router.example/show/native?viewid=home&enableback=&title=&needlogin=",
                "webOfUrl(\"http://w/a b\",{})" to "myyh://router.example/show/web?enableback=&weburl=http%3A%2F%2Fw%2Fa+b&title=&needlogin=",
                "popOfViewID(\"login\",{\"needlogin\":\"1\"})" to "myyh://router.example/show/native?viewid=login&enableback=&title=&needlogin=1")) {
            ShadowLog.clear()
            assertEquals(emptyList<String>(), host.lines("YRNRouteBridge.$line"))
            assertTrue(line, ShadowLog.getLogs().any { it.msg.endsWith("no screen for $url") })
        }
        // a screen that is there is started under the class name its view id names
        shadowOf(host.app.packageManager).addActivityIfNotPresent(ComponentName(host.app, "cn.dalvotix.superpartner.MainActivity"))
        assertTrue(host.lines("YRNRouteBridge.nativeOfViewName(\"home\",{})")[0].startsWith("start cn.dalvotix.superpartner.MainActivity {"))
    }

    @Test
    fun routeRulesMatchPathOnlyForMyyh() {
        // For myyh URLs only the path is matched, so another host with /parner/debug still opens
        // DebugActivity.
        assertTrue(host.lines("YRNRouteBridge.openRouteURL(\"myyh://other.host/parner/debug\")")[0].startsWith("start cn.dalvotix.delivery.DebugActivity"))
        host.lines("back")
        // Each of these opens nothing: a wrong scheme, one extra path segment, or a bare prefix of
        // a route.
        for (url in listOf("http://yhpartner.com/wms/debug", "myyh://yhpartner.com/wms/debug/x", "myyh://yhpartner.com/show"))
            assertEquals(url, emptyList<String>(), host.lines("YRNRouteBridge.openRouteURL(\"$url\")"))
        val m = SchemeMatcher()
        m.addURI("/a/#", 1)
        m.addURI("a/*/c", 2)
        m.addURI("a/b/c", 3)
        assertEquals(listOf(1, -1, 2, 2, -1), listOf("x://h/a/12", "x://h/a/1x", "x://h/a/b/c", "x://h/a/q/c", "x://h/b").map { m.match(Uri.parse(it)) })
    }
}
