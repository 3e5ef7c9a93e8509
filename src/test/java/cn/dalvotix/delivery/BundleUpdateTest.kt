/*
 * Tests the app's JS bundle updates end to end against a local MockWebServer. Its dispatcher
 * serves one bundle config JSON and whatever zips bundle() has stored in served, while ConsoleHost
 * runs the app under Robolectric. Each test calls launch() before building its config, since the
 * zip URLs carry the started server's port. refresh() sends the activity to the background and
 * back, then waits on the request count and on the static map of running bundle procedures. Only
 * after that do the tests check files and configs, and stop() closes the host and server after
 * every test.
 */
package cn.dalvotix.delivery

import android.os.Looper
import cn.dalvotix.lib_rn.dynamic.JSBundleProcedure
import cn.dalvotix.lib_rn.dynamic.JSBundleUpdateManager
import cn.dalvotix.lib_rn.util.FileUtils
import cn.dalvotix.lib_rn.util.RNUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.apache.commons.codec.digest.DigestUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.util.ReflectionHelpers.getStaticField
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BundleUpdateTest {
    private val server = MockWebServer()
    /**
     * Response bodies keyed by request path, filled by bundle(); any other path gets 404.
     */
    private val served = HashMap<String, ByteArray>()
    /**
     * The config body served at the config path; the dispatcher reads it on each request, so a new
     * value applies to the next fetch.
     */
    private var config = "{}"
    /**
     * Only launch() sets it, so stop() checks isInitialized for a test that never launches.
     */
    private lateinit var host: ConsoleHost

    private fun launch() {
        server.dispatcher = object : Dispatcher() {
            // Only this exact path returns config; a zip path returns its bytes wrapped in an okio
            // Buffer so binary data passes unchanged.
            override fun dispatch(r: RecordedRequest) = if (r.path == "/delivery/bundle-config/rc/4.4.7.json") MockResponse().setBody(config)
            else served[r.path]?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
        }
        // Port 0 lets the system pick a free port, which the property and bundle() read
        // afterwards.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Set before the host launches the app, so the config request made at start reaches this
        // server; until(1) then expects exactly that one request.
        System.setProperty("bundle.config.host", "http://127.0.0.1:${server.port}")
        host = ConsoleHost {}
        host.launch()
        until(1)
    }

    @After
    fun stop() {
        if (::host.isInitialized) host.close()
        server.shutdown()
        // Pointing the property at port 9 of this machine keeps later tests away from the stopped
        // server.
        System.setProperty("bundle.config.host", "http://127.0.0.1:9")
    }

    /** Serves a bundle zip and returns its config entry; [zip] false serves bytes that are no zip. */
    private fun bundle(name: String, version: String, code: String? = null, zip: Boolean = true): String {
        // These exact bytes are both zipped and hashed below, so the default verify code matches
        // only this content.
        val js = "// $name $version".toByteArray()
        val pkg = "{\"version\":\"$version\"}".toByteArray()
        val out = ByteArrayOutputStream()
        // Each entry sits under a folder named after the bundle, e.g. other/other.js and
        // other/package.json.
        ZipOutputStream(out).use { z -> for ((f, b) in listOf("$name.js" to js, "package.json" to pkg)) { z.putNextEntry(ZipEntry("$name/$f")); z.write(b) } }
        // With zip false the body is only the script text, which cannot be unpacked.
        served["/z/$name.zip"] = if (zip) out.toByteArray() else js
        // Default verify code: SHA-256 hex of the script's md5 hex, package.json's md5 hex and a
        // fixed string; a given code overrides it, e.g. 64 zeros for the bad bundle.
        val verify = code ?: DigestUtils.sha256Hex(DigestUtils.md5Hex(js) + DigestUtils.md5Hex(pkg) + "BUNDLE_SECRET_PLACEHOLDER")
        // One member of the config object; callers join members with commas inside braces.
        return "\"$name\":{\"version\":\"$version\",\"android_url\":\"http://127.0.0.1:${server.port}/z/$name.zip\",\"android_bundle_code\":\"$verify\"}"
    }

    /** Returns to the foreground and waits until every bundle procedure has ended. */
    private fun refresh(zips: Int) {
        // Counts from requests already made, so refreshes add up across a test.
        val before = server.requestCount
        host.lines("background")
        host.lines("foreground")
        // One config request plus one per zip expected; e.g. right after launch (1 request),
        // refresh(4) waits for 1 + 1 + 4 = 6.
        until(before + 1 + zips)
    }

    private fun until(requests: Int) {
        // JSBundleProcedure's static map read by reflection; a true value marks a bundle still
        // being processed.
        val running = getStaticField<Map<String, Boolean>>(JSBundleProcedure::class.java, "sProcessingMap")
        var quiet = 0
        // At most 201 rounds of 50 ms, about 10 s; it stops early once five rounds in a row see
        // enough requests and nothing running.
        for (i in 0..200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Any short round resets the count, so a procedure that starts late is still waited
            // on.
            quiet = if (server.requestCount >= requests && running.values.none { it }) quiet + 1 else 0
            if (quiet == 5) break
            Thread.sleep(50)
        }
        // The exact count catches extra fetches too, e.g. refresh(0) fails if an unchanged bundle
        // is downloaded again.
        assertEquals(requests, server.requestCount)
    }

    private fun version() = host.lines("YRNEnvironment.getBundleVersionOfResolver()")
    private fun file(path: String) = File(host.app.filesDir, path)

    @Test
    fun foregroundDownloadsChecksAndSwapsBundles() {
        launch()
        config = "{" + listOf(bundle("yh-delivery-main", "1.0.1"), bundle("other", "2.0.0"), bundle("bad", "1.0.0", "0".repeat(64)),
            bundle("broken", "1.0.0", zip = false)).joinToString(",") + "}"
        // All four bundles differ from what is installed, so four zips are requested, including
        // the two that then fail.
        refresh(4)
        // the open main bundle is kept downloaded for the next start
        assertEquals(listOf("resolve [{\"version\":\"1.0.0\",\"bundleName\":\"yh-delivery-main\"}]"), version())
        assertTrue(file("jsbundle-download/yh-delivery-main/yh-delivery-main.js").exists())
        // a bundle not open is swapped into use and loaded by the screen routed to it
        assertTrue(host.lines("YRNRouteBridge.rnOfbundle(\"other\",\"Other\",{})").contains("load ${file("jsbundle/other/other.js")}"))
        // a wrong verify code or a bad zip rolls back
        for (name in listOf("bad", "broken")) for (p in listOf("jsbundle-download/$name", "jsbundle-download/$name.zip", "jsbundle/$name"))
            // For both failing bundles, no download folder, no zip and no installed folder may
            // remain.
            assertFalse(p, file(p).exists())
        // No downloaded config is recorded for the bundle whose verify code did not match.
        assertEquals(null, JSBundleUpdateManager.getInstance().getCurrentDownloadedConfig("bad"))
        // the next start swaps the kept bundle in
        host.lines("back")
        host.lines("back")
        // Called directly with the main bundle's name, as a new start would before loading it; the
        // resolver then reports 1.0.1.
        RNUtils.prepareJSBundleFile(host.app, "yh-delivery-main")
        assertEquals(listOf("resolve [{\"version\":\"1.0.1\",\"bundleName\":\"yh-delivery-main\"}]"), version())
    }

    @Test
    fun aSwapThatCannotCopyKeepsTheDownload() {
        // A fresh folder under the temp dir, so leftovers from an earlier run cannot change the
        // outcome.
        val root = File(System.getProperty("java.io.tmpdir"), "move-test").apply { deleteRecursively() }
        val downloaded = File(root, "jsbundle-download/b").apply { mkdirs() }
        File(downloaded, "b.js").writeText("// b")
        File(root, "jsbundle").mkdirs()
        File(root, "jsbundle/b").writeText("") // where the bundle's folder would go
        // The move cannot place the folder because a file holds its name; the assertion requires
        // the source script to survive unchanged.
        FileUtils.moveFile(downloaded, File(root, "jsbundle"))
        assertEquals("// b", File(downloaded, "b.js").readText())
    }

    @Test
    fun versionsInUseOrWaitingAreNotFetchedAgainAndNewerOnesReplace() {
        launch()
        config = "{" + bundle("yh-delivery-main", "1.0.1") + "," + bundle("other", "2.0.0") + "}"
        refresh(2)
        // Same config again: neither the installed other 2.0.0 nor the waiting main 1.0.1 is
        // fetched, so only the config request counts.
        refresh(0)
        config = "{" + bundle("yh-delivery-main", "1.0.2") + "," + bundle("other", "2.0.1") + "}"
        refresh(2)
        // The bundle not open is installed at once, while the open main bundle only replaces its
        // waiting download, as the next two assertions show.
        assertEquals("2.0.1", JSBundleUpdateManager.getInstance().getCurrentConfig("other").version)
        assertEquals("// other 2.0.1", file("jsbundle/other/other.js").readText())
        assertEquals("1.0.2", JSBundleUpdateManager.getInstance().getCurrentDownloadedConfig("yh-delivery-main").version)
    }
}
