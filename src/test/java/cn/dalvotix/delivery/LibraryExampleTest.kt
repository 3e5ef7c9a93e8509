/*
 * Runs the library example console lines and checks the rules of the page monitor, the coroutine
 * queues, scan mode, video, scanner keys and resumable downloads. Each test reads the lines that
 * host.lines returns for a command, or the state of views and shadows afterwards. The monitor
 * tests turn it on with the monitor command, open a debug page through the route bridge, and parse
 * the JSON performance reports. The coroutine test drives CacheCoroutine and Coroutine directly
 * and waits on latches, because their work runs off the main thread.
 */
package cn.dalvotix.delivery

import android.app.Activity
import android.app.Application
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import cn.dalvotix.libbase.bus.BusUtil
import cn.dalvotix.libbase.util.scan.ScanCodeHelper
import cn.dalvotix.libbase.util.scan.ScanResult
import com.luck.picture.lib.video.MyTextureView
import com.yh.base.lib.monitor.YHMonitor
import com.yh.base.lib.monitor.help.YHMonitorTimeHelp
import com.yh.base.lib.utils.CacheCoroutine
import com.yh.base.lib.utils.Coroutine
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The library example lines and the rules of the monitor and the coroutine queues. */
@RunWith(RobolectricTestRunner::class)
class LibraryExampleTest {
    /**
     * Lazy, so a test that never touches host, like the coroutine one, does not launch the app.
     */
    private val host by lazy { ConsoleHost {}.apply { launch() } }

    /**
     * Removes any message printer left on the shared main looper, so it does not carry over to
     * later tests in this JVM.
     */
    @After
    fun quiet() = Looper.getMainLooper().setMessageLogging(null)

    private val open = "YRNRouteBridge.openRouteURL(\"myyh://yhpartner.com/wms/debug\")"

    /**
     * Keeps the report lines other than frame reports and parses the JSON that follows the word
     * performance in each.
     */
    private fun reports(lines: List<String>) =
        lines.filter { it.startsWith("report") && "FRAME" !in it }.map { JSONObject(it.substringAfter("performance ")) }

    @Test
    fun monitorReportsTheOpenedPage() {
        host.lines("monitor")
        YHMonitorTimeHelp.applicationStartTime(host.app) // as the library's caller does at its start
        // Destructuring takes the first two reports: the app start and the opened page's event.
        val (start, event) = reports(host.lines(open))
        assertEquals(host.app.packageName to 1, start.getString("pn") to start.getInt("pitve")) // a normal start, in front
        assertEquals("DebugActivity", event.getString("pn"))
        assertEquals(event.getLong("vda") - event.getLong("vdl"), event.getLong("tti"))
        assertEquals(listOf("finish DebugActivity"), host.lines("back").filter { "DebugActivity" in it })
    }

    @Test
    fun monitorWaitsForThePageData() {
        host.lines("monitor")
        host.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Every created activity is marked as waiting for network data and given its les time,
            // so opening the page yields no report until setLee and a layout.
            override fun onActivityCreated(a: Activity, b: Bundle?) = YHMonitor.instance.setNetWorkDataStatus(a).also { YHMonitorTimeHelp.setLes(a) }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        assertEquals(listOf<Any>(), reports(host.lines(open)))
        YHMonitorTimeHelp.setLee(host.top)
        host.top!!.window.decorView.requestLayout()
        // Waiting a tenth of a second lets the requested layout pass run, and single asserts that
        // it produced exactly one report.
        val loaded = reports(host.lines("wait 0.1")).single()
        assertEquals(loaded.getLong("pitve") - loaded.getLong("vdl"), loaded.getLong("tti"))
        assertTrue(loaded.has("les") && loaded.has("lee"))
        host.lines("back")
        host.lines(open)
        val closed = reports(host.lines("back")).single()
        // Closing a page that was marked as waiting but never got setLee reports tti as -4 and pdu
        // as vdd minus vdl.
        assertEquals(-4L to closed.getLong("vdd") - closed.getLong("vdl"), closed.getLong("tti") to closed.getLong("pdu"))
    }

    @Test
    fun queueRunsAtMostTwoPerHost() {
        val lines = host.lines("queue a 4")
        var running = 0
        // Each start line raises the count and yields the new value, and any other line yields the
        // count before lowering it, so the maximum is the peak number running. For example start,
        // start, end gives 1, 2, 2.
        val most = lines.maxOf { if (it.endsWith("start")) ++running else running-- }
        // Four tasks, each giving a start line and an end line, make 8.
        assertEquals(8, lines.size)
        assertEquals(2, most)
    }

    @Test
    fun coroutineLimitsAndFailures() {
        val ran = CountDownLatch(1)
        val calls = AtomicInteger()
        // The first item throws, so its callback is never called; the third item still runs, so a
        // failure under the same key does not stop the queue.
        CacheCoroutine.instance.enqueue(listOf(Coroutine.Item("f", { error("x") }, { calls.incrementAndGet() }),
            Coroutine.Item("f", { error("y") }), Coroutine.Item("f", { ran.countDown() })))
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        assertEquals(0, calls.get())
        val results = Collections.synchronizedList(ArrayList<Result<Any?>>())
        val finished = CountDownLatch(1)
        val running = AtomicInteger()
        val most = AtomicInteger()
        // Each run records the peak number of items running at once, and the sleep keeps runs
        // overlapping long enough to be counted.
        val item = Coroutine.Item({ most.accumulateAndGet(running.incrementAndGet(), Math::max); Thread.sleep(200); running.decrementAndGet() }, { results.add(it) })
        Coroutine.pool(listOf(item, Coroutine.Item({ error("z") }, { results.add(it) }), item, item), { finished.countDown() })
        assertTrue(finished.await(5, TimeUnit.SECONDS))
        assertEquals(4 to 1, results.size to results.count { it.isFailure })
        // Four results with one failure show that the throwing item does not end the pool, and a
        // peak of 2 shows it runs at most two at a time.
        assertEquals(2, most.get())
    }

    @Test
    fun scanModeIsSavedAndShownChecked() {
        val first = host.lines("scanmode 2")
        assertTrue(first.contains("screen ivMoreCode image") && !first.contains("screen ivSingleCode image"))
        // The last scanmode line is the mode that was saved.
        assertEquals("scanmode 2", first.last { it.startsWith("scanmode") })
        val second = host.lines("scanmode 1")
        assertTrue(second.contains("screen ivSingleCode image") && second.contains("scanmode 1"))
    }

    @Test
    fun videoPlaysPausesAndMutes() {
        assertEquals(listOf("video playing=true state=End", "video playing=false state=Pause", "video silent=true"),
            host.lines("video file:///sdcard/a.mp4"))
        val view = host.top!!.window.decorView.findViewById<MyTextureView>(com.luck.picture.lib.R.id.video)
        // The player is read from the view's private field, so its shadow state and volume can be
        // checked after the command.
        val player = shadowOf(ReflectionHelpers.getField<MediaPlayer>(view, "player"))
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)
        assertEquals(0f, player.leftVolume)
    }

    @Test
    fun scannerKeysPostOneResult() {
        assertEquals(listOf("scan Ab_1.2"), host.lines("keys Ab_1.2"))
        assertEquals(listOf("scan x"), host.lines("keys x"))
        // a scanner's shift comes as a key of its own before the letter it shifts
        val got = ArrayList<String>()
        val subscriber = object {
            @Subscribe
            fun on(r: ScanResult) = got.add(r.barCode)
        }
        BusUtil.register(subscriber)
        // The lone shift key adds no character; A without meta gives a, B with shift on gives B,
        // and enter posts the result.
        listOf(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT),
            KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 0, KeyEvent.META_SHIFT_ON), KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            .forEach { ScanCodeHelper.getInstance()!!.handleScanEvent(it) }
        BusUtil.unregister(subscriber)
        assertEquals(listOf("aB"), got)
    }

    @Test
    fun downloadPausesAndResumesWithRange() {
        val data = ByteArray(100_000) { it.toByte() }
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path == "/missing") return MockResponse().setResponseCode(404).setBody("no such file")
                if (request.path == "/chunked") return MockResponse().setChunkedBody("abc", 1)
                // A Range header of bytes=N- gives N, and the reply is a 206 carrying the bytes
                // from N to the end.
                val from = request.getHeader("Range")!!.removePrefix("bytes=").removeSuffix("-").toInt()
                val size = if (request.path == "/small") 2048 else data.size
                val body = MockResponse().setResponseCode(206).setBody(Buffer().write(data, from, size - from))
                // Throttling the first reply to 30000 bytes per second keeps the download running
                // long enough for the pause to arrive before it completes.
                return if (from == 0) body.throttleBody(30_000, 1, TimeUnit.SECONDS) else body
            }
        }
        val first = host.lines("download ${server.url("/f")} f.bin")
        // Both max values match the byte length divided by 1024 and rounded down: 100000 gives 97
        // and 2048 gives 2.
        assertEquals("download max 97", first[0])
        assertTrue(first.none { it.startsWith("download done") })
        assertEquals(listOf("download paused"), host.lines("download pause"))
        val rest = host.lines("download resume")
        assertEquals("download done f.bin 100000", rest.last())
        assertEquals("download progress 100", rest[rest.size - 2])
        assertTrue(data.contentEquals(File(host.app.cacheDir, "f.bin").readBytes()))
        assertEquals("download max 2", host.lines("download ${server.url("/small")} g.bin")[0])
        // an error reply, a reply of no known length, a file that cannot be made, no server: the download stops as a pause
        File(host.app.cacheDir, "x").writeText("")
        for ((path, name) in listOf("/missing" to "h.bin", "/chunked" to "i.bin", "/small" to "x/j.bin"))
            assertEquals(path, "download paused", host.lines("download ${server.url(path)} $name").last())
        // The 404 reply leaves no file behind.
        assertFalse(File(host.app.cacheDir, "h.bin").exists())
        server.shutdown()
        // After shutdown the connection fails, which is also reported as a pause.
        assertEquals(listOf("download paused"), host.lines("download ${server.url("/f")} k.bin"))
    }
}
