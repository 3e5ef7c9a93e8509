/*
 * Checks the Baidu location module end to end through ConsoleHost under Robolectric, feeding
 * permission grants and device fixes as console commands and reading the RNBaidu events that come
 * back. The first test walks a granted run from no fix through periodic fixes to stopping. The
 * second covers denied permissions, a Battery_Saving start and losing the last known fix. Each
 * test launches its host itself.
 */
package cn.dalvotix.delivery

import android.location.LocationManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaiduLocationTest {
    private val host = ConsoleHost {}

    /** The events of one console line, as "name locType". */
    private fun events(line: String) = host.lines(line).filter { it.startsWith("event RNBaidu") }
        .map { it.split(' ')[1] + " " + JSONObject(it.split(' ', limit = 3)[2]).getInt("locType") }

    /**
     * Parses the JSON after the first word of the first output line, such as the payload of a
     * resolve line.
     */
    private fun json(line: String) = JSONObject(host.lines(line)[0].substringAfter(' '))

    @Test
    fun locatesFromDeviceFixAndStops() {
        host.launch()
        val constants = json("BaiduLocation.getConstants()")
        assertEquals("RNBaiduLocationSuccess", constants.getString("LOCATION_SUCCESS_EVENT"))
        assertEquals("Battery_Saving", constants.getJSONObject("locationMode").getString("Battery_Saving"))
        host.exec("grant android.permission.ACCESS_FINE_LOCATION")
        // Permission granted but no fix yet: starting yields an error event with locType 62.
        assertEquals(listOf("RNBaiduLocationError 62"), events("BaiduLocation.startLocation({})"))
        host.exec("location 31.23 121.47")
        // With a device fix at 31.23,121.47 the start succeeds with locType 61; a 2000 ms scanSpan
        // makes a 2 s wait deliver one more fix.
        assertEquals(listOf("RNBaiduLocationSuccess 61"), events("BaiduLocation.startLocation({\"scanSpan\":2000})"))
        assertEquals(listOf("RNBaiduLocationSuccess 61"), events("wait 2"))
        assertEquals(31.23, json("BaiduLocation.getLocation()").getDouble("latitude"), 1e-9)
        val current = json("BaiduLocation.getCurrentLocation({})")
        assertEquals(121.47, current.getDouble("longitude"), 1e-9)
        // locExtra reports the gps type, empty Wi-Fi and cell data and a null satellite count.
        assertEquals("locType=gps,ssid=,cid=0,lac=0,satellite=null", current.getString("locExtra"))
        host.exec("BaiduLocation.stopLocation()")
        // After stopLocation, no periodic events arrive even over 5 s.
        assertEquals(emptyList<String>(), events("wait 5"))
    }

    @Test
    fun permissionModesAndErrorsClearTheCache() {
        host.launch()
        val asked = host.lines("BaiduLocation.startLocation({})")
        // Starting without permissions first asks for coarse, fine and storage permissions, all
        // denied here, then emits an error with permission -1.
        assertEquals("permission ACCESS_COARSE_LOCATION=denied ACCESS_FINE_LOCATION=denied WRITE_EXTERNAL_STORAGE=denied", asked[0])
        val error = JSONObject(asked[1].substringAfter("event RNBaiduLocationError "))
        assertEquals(-1, error.getInt("permission"))
        assertEquals("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限", error.getString("message"))
        val rejected = host.lines("BaiduLocation.getCurrentLocation({})")[0]
        assertEquals("reject GET_LOCATION_ERROR", rejected.substringBefore(" {"))
        // A one-shot request without permission rejects with GET_LOCATION_ERROR carrying locType
        // 167.
        assertEquals(167, JSONObject(rejected.substringAfter("ERROR ")).getInt("locType"))
        host.exec("grant android.permission.ACCESS_FINE_LOCATION")
        host.exec("location 31.23 121.47")
        // Battery_Saving mode reports the same fix with locType 161 rather than 61.
        assertEquals(listOf("RNBaiduLocationSuccess 161"),
            events("BaiduLocation.startLocation({\"locationMode\":\"Battery_Saving\",\"scanSpan\":1000})"))
        val lm = shadowOf(host.app.getSystemService(LocationManager::class.java))
        // Clearing both providers' last known locations makes the next periodic update, 1 s later,
        // an error 62, after which getLocation resolves null.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null)
        assertEquals(listOf("RNBaiduLocationError 62"), events("wait 1"))
        assertEquals(listOf("resolve null"), host.lines("BaiduLocation.getLocation()"))
    }
}
