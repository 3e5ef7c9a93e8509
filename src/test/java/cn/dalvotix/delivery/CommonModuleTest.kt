/*
 * Tests the common native modules through a launched ConsoleHost by comparing the lines each call
 * prints. The modules cover location, LEDs, vibration, tracking info, Wi-Fi, the timer service,
 * APK download and settings intents. Device state is set through Robolectric shadows of the system
 * services before a call. Activities or services the module starts appear as start lines that
 * ConsoleHost reports.
 */
package cn.dalvotix.delivery

import android.app.Activity
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Vibrator
import cn.dalvotix.delivery.push.LedNoticeHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class CommonModuleTest {
    /**
     * JUnit builds a new instance per test, so each test starts with a freshly launched app.
     */
    private val host = ConsoleHost {}.apply { launch() }

    @Test
    fun gpsCheckFollowsTheProviderAndOpensItsSettings() {
        // The first check reports true before the GPS provider is switched off.
        assertEquals(listOf("callback [true]"), host.lines("YHLocationSetting.checkGPS()"))
        shadowOf(host.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals(listOf("callback [false]"), host.lines("YHLocationSetting.checkGPS()"))
        assertEquals(listOf("start android.settings.LOCATION_SOURCE_SETTINGS"), host.lines("YHLocationSetting.openSystemGeolocationSetting()"))
    }

    @Test
    fun ledsAndVibrator() {
        val vibrator = shadowOf(host.app.getSystemService(Vibrator::class.java))
        host.lines("YHNoticeSetting.openVibrator()")
        assertTrue(vibrator.isVibrating)
        assertEquals(2000, vibrator.milliseconds)
        host.lines("YHNoticeSetting.closeVibrator()")
        assertFalse(vibrator.isVibrating)
        // the colour the LED controller is given: red and (JS "green") blue on, then all off
        val rgb = { ReflectionHelpers.getField<Int>(LedNoticeHelper.getInstance(host.app), "rgb") }
        host.lines("YHNoticeSetting.openLeds(true,false,true)")
        // 0xffff00ff has red and blue at ff and green at 00; closing all leaves only the opaque
        // alpha, 0xff000000.
        assertEquals(0xffff00ff.toInt(), rgb())
        host.lines("YHNoticeSetting.closeAllLeds()")
        assertEquals(0xff000000.toInt(), rgb())
    }

    @Test
    fun trackInfoAndWifiScan() {
        // With the network provider on and no location permission yet, sLocAllowed starts at 0.
        shadowOf(host.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val info = host.lines("CommonModule.trackInfo()").single()
        assertTrue(info, info.contains("\"useWifi\":\"1\",\"useGps\":\"3\",\"useBluetooth\":\"0\",\"sLocAllowed\":\"0\""))
        host.lines("grant android.permission.ACCESS_FINE_LOCATION")
        // Granting fine location turns sLocAllowed to 1.
        assertTrue(host.lines("CommonModule.trackInfo()").single().contains("\"sLocAllowed\":\"1\""))
        shadowOf(host.app.getSystemService(WifiManager::class.java)).setScanResults(listOf(
            ShadowScanResult.newInstance("w", "00:11:22:33:44:55", "", -48, 2412)))
        val scan = listOf("resolve [{\"bssid\":\"00:11:22:33:44:55\",\"intensity\":-48}]")
        assertEquals(scan, host.lines("CommonModule.getWifiIntensityAndBSSID()"))
        host.lines("back") // the app leaves: no activity in front
        // The same list comes back with no activity in front.
        assertEquals(scan, host.lines("CommonModule.getWifiIntensityAndBSSID()"))
    }

    @Test
    fun timerTicksUntilStopped() {
        // Starting the timer starts the foreground service with the interval as an extra.
        assertEquals(listOf("start cn.dalvotix.delivery.ForegroundService {interval=5}"), host.lines("""CommonModule.startTimer({"interval":5})"""))
        // With interval 5, waiting 11 s gives ticks at 5 s and 10 s, so two events.
        assertEquals(listOf("event TimerTickEvent {}", "event TimerTickEvent {}"), host.lines("wait 11"))
        assertEquals(listOf("stop cn.dalvotix.delivery.ForegroundService"), host.lines("CommonModule.stopTimer()"))
        // After stopping, another 11 s passes without a tick.
        assertEquals(listOf<String>(), host.lines("wait 11"))
        // a number sets the interval, as JS sends it (a Double); a string does not
        assertEquals(listOf("start cn.dalvotix.delivery.ForegroundService {interval=10}"), host.lines("""CommonModule.startTimer({"interval":10.0})"""))
        // The string value leaves the extra at 30.
        assertEquals(listOf("start cn.dalvotix.delivery.ForegroundService {interval=30}"), host.lines("""CommonModule.startTimer({"interval":"5"})"""))
    }

    @Test
    fun downloadedApkLeadsToTheInstaller() {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Two bodies for the two downloads that succeed; the third request comes after shutdown.
        repeat(2) { server.enqueue(MockResponse().setBody("apk")) }
        val url = "http://127.0.0.1:${server.port}/app/d.apk"
        // The destination under the app's downloads folder on external storage, where
        // ConsoleHost's fetch writes it.
        val file = File(Environment.getExternalStorageDirectory(), "Android/data/${host.app.packageName}/downloads/d.apk")
        val settings = "start android.settings.MANAGE_UNKNOWN_APP_SOURCES package:${host.app.packageName}"
        // %d is the download id: the first enqueued download is 0, the second 1.
        val install = "start android.intent.action.INSTALL_PACKAGE content://downloads/all_downloads/%d {android.intent.extra.RETURN_RESULT=true}"
        // Without leave to install unknown apps, the download is followed by that settings screen
        // instead of the installer.
        assertEquals(listOf("downloaded $url ${file.path} ok", settings), host.lines("CommonModule.downloadApk(\"$url\")"))
        assertEquals("apk", file.readText())
        // the unknown-sources screen answers OK: the installer follows
        (host.top as MainActivity).onActivityResult(6666, Activity.RESULT_OK, null)
        assertEquals(listOf(install.format(0)), host.lines("wait 0"))
        host.lines("grant android.permission.REQUEST_INSTALL_PACKAGES")
        // Once install requests are allowed, the installer follows the download directly.
        assertEquals(listOf("downloaded $url ${file.path} ok", install.format(1)), host.lines("CommonModule.downloadApk(\"$url\")"))
        server.shutdown()
        // After shutdown the fetch cannot connect, so the download reports failed and no installer
        // starts.
        assertEquals(listOf("downloaded $url ${file.path} failed"), host.lines("CommonModule.downloadApk(\"$url\")"))
    }

    @Test
    fun settingsAndDialer() {
        assertEquals(listOf("start android.settings.SETTINGS"), host.lines("CommonModule.openSetting(0)"))
        assertEquals(listOf("start android.settings.APPLICATION_DETAILS_SETTINGS package:${host.app.packageName}"), host.lines("CommonModule.openSetting(1)"))
        assertEquals(listOf("start android.settings.LOCATION_SOURCE_SETTINGS"), host.lines("CommonModule.openSetting(2)"))
        // Code 3 starts nothing.
        assertEquals(listOf<String>(), host.lines("CommonModule.openSetting(3)"))
        // The uppercase TEL: scheme becomes a lowercase tel: DIAL intent.
        assertEquals(listOf("start android.intent.action.DIAL tel:123"), host.lines("CommonModule.callPhone(\"TEL:123\")"))
    }
}
