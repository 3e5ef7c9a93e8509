/*
 * Checks the shared helper library inside Robolectric's application: number formatting, UrlHelper,
 * FileUtil, the preference stores, the Gson helpers, the event bus wrappers, the view extensions,
 * the LED marquee and the sound player. The timed work of the marquee and the player is driven by
 * advancing the main looper with idle instead of waiting real time. The singleton helpers' private
 * fields are read by reflection to see their state between steps.
 */
package cn.dalvotix.libbase

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.dalvotix.delivery.ConsoleHost
import cn.dalvotix.delivery.push.LedNoticeHelper
import cn.dalvotix.delivery.push.SoundPlayUtils
import cn.dalvotix.lib_utils.GsonUtils
import cn.dalvotix.libbase.bus.BusUtil
import cn.dalvotix.libbase.bus.event.OnBackPressEvent
import cn.dalvotix.libbase.bus.extensions.*
import cn.dalvotix.libbase.util.*
import cn.zenviro.android.sutils.extensions.*
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers.getField
import java.io.File
import java.lang.reflect.Type
import java.time.Duration
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The utilities. */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs every main-looper task that falls due within ms milliseconds of looper time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun amountsAreFormatted() {
        val host = ConsoleHost {}.apply { launch() }
        // The console amount command drops the trailing zero and adds no grouping: 1234567.50
        // prints as 1234567.5.
        assertEquals(listOf("amount 1234567.5"), host.lines("amount 1234567.50"))
        // The input is trimmed and a bare leading dot gets a 0. A trailing dot is dropped, empty
        // input gives "0", non-numeric input gives "", and all five decimals are kept.
        assertEquals("0.5", NumberUtils.formatInputNumber(" .5 "))
        assertEquals("7", NumberUtils.formatInputNumber("7."))
        assertEquals("0", NumberUtils.formatInputNumber(""))
        assertEquals("", NumberUtils.formatInputNumber("12a"))
        assertEquals("1.23456", NumberUtils.formatInputNumber("1.23456"))
        val locale = Locale.getDefault()
        // With a comma locale the output still uses a dot and no grouping, so the result does not
        // depend on the device locale.
        Locale.setDefault(Locale.GERMANY) // a device whose decimal mark is a comma
        try {
            assertEquals("1234.5", NumberUtils.formatInputNumber("1234.50"))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun urlHelperRebuildsTheUrl() {
        // The sample has a port, an encoded space, a parameter with no value and a fragment, so
        // the rebuild must keep all of them.
        val url = UrlHelper("myyh://yhpartner.com:8080/show/rn?b=2&a=x%20y&flag#top")
        assertEquals("x y", url.getQueryParameter("a"))
        assertEquals("", url.getQueryParameter("flag"))
        // addOrIgnoreQuery leaves the existing b=2 alone and addOrReplaceQuery appends c. In the
        // rebuilt URL the space is form-encoded as "+" and the "=" inside a value becomes %3D.
        url.addOrIgnoreQuery("b", "9")
        url.addOrReplaceQuery("c", "1=2")
        url.removeQuery("flag")
        assertEquals("myyh://yhpartner.com:8080/show/rn?b=2&a=x+y&c=1%3D2#top", url.build())
        // getFullUrl keeps the k=v that is already there and appends only the new key d.
        assertEquals("http://h/p?k=v&d=1", UrlHelper.getFullUrl("http://h/p?k=v", mapOf("k" to "w", "d" to "1")))
        // Text that does not parse as a URL comes back unchanged.
        assertEquals("not a url", UrlHelper("not a url").build())
        // a bare '%' is kept as written, and the rest of the url with it
        assertEquals("http://h/p?d=50%25&k=v#f", UrlHelper("http://h/p?d=50%&k=v#f").build())
    }

    @Test
    fun fileUtilSavesCopiesAndUnzipsInside() {
        // The nested t/a folder does not exist yet, so saveFile has to create it.
        val dir = File(app.cacheDir, "t/a")
        assertTrue(FileUtil.saveFile("x\ny".byteInputStream(), dir.path, "f.txt"))
        // The text is read back without its line break, so "x\ny" gives "xy".
        assertEquals("xy", FileUtil.readTextFile(File(dir, "f.txt")))
        assertTrue(FileUtil.copyFile("$dir/f.txt", "$dir/g.txt") && FileUtil.fileIsExists("$dir/g.txt"))
        // Copying from a missing source returns false.
        assertFalse(FileUtil.copyFile("$dir/none", "$dir/h.txt"))
        // Each call rewrites z.zip with the given entries; names ending in "/" are folder entries
        // with no data, and every other entry holds one byte.
        fun zip(vararg names: String) = File(dir, "z.zip").apply {
            ZipOutputStream(outputStream()).use { z -> names.forEach { z.putNextEntry(ZipEntry(it)); if (!it.endsWith("/")) z.write(1) } }
        }.path
        assertTrue(FileUtil.unZip(zip("d/", "d/e.bin"), "$dir/out"))
        assertEquals(1, File(dir, "out/d/e.bin").length())
        assertTrue(FileUtil.unZip(zip("f/g.bin"), "$dir/out")) // no entry of its own for the folder
        assertEquals(1, File(dir, "out/f/g.bin").length())
        // The entry would land outside the out folder, so unZip returns false and nothing is
        // written next to it.
        assertFalse(FileUtil.unZip(zip("../evil.bin"), "$dir/out"))
        assertFalse(File(dir, "evil.bin").exists())
    }

    @Test
    fun preferenceStoresShareTheirFiles() {
        val wms = WmsPreference.instance()
        // SharedPref's default file is the one WmsPreference reads, so the name saved here shows
        // up through getUserName.
        SharedPref.saveString(WmsPreference.USER_NAME, "u")
        assertEquals("u", wms.getUserName())
        // Saving under the name "other" writes to a separate file, so the default file still lacks
        // n and only SharedPreferencesUtil("other") sees the 3.
        SharedPref.saveInt("n", 3, "other")
        assertEquals(0, SharedPref.getInt("n", 0))
        assertEquals(3, SharedPreferencesUtil("other").getIntValue("n"))
        // The partner id and the warehouse id are read from the same stored value.
        wms.setSuperPartnerId("7")
        assertEquals("7", wms.getWareHouseId())
        wms.setDataList("L", listOf("a", "b"))
        // Saving an empty list leaves the earlier list in place.
        wms.setDataList("L", emptyList<String>())
        assertEquals(listOf("a", "b"), wms.getDataList("L", String::class.java))
        wms.removeUserData()
        assertEquals("" to "", wms.getUserName() to wms.getSuperPartnerId())
        // Generic values are read back through a TypeToken type; a missing int key gives -1.
        PreferenceUtil.instance.set("p", listOf(1, 2))
        assertEquals(listOf(1, 2), PreferenceUtil.instance.get<List<Int>>("p", object : TypeToken<List<Int>>() {}.type))
        assertEquals(-1, PreferenceUtil.instance.getInt("none"))
    }

    @Test
    fun gsonHelpersAndMapValuesAsStrings() {
        // The map reader turns each value into a string: 1 becomes "1", true becomes "true", and a
        // nested object becomes its compact JSON, while a JSON null stays null.
        assertEquals(mapOf("a" to "1", "b" to "x", "c" to "true", "n" to null, "o" to """{"d":2}"""),
            JsonUtil.getObject("""{"a":1,"b":"x","c":true,"n":null,"o":{"d":2}}""", object : TypeToken<MutableMap<String, Any>>() {}))
        assertEquals(listOf(1, 2), GsonUtils.fromJson<List<Int>>(GsonUtils.toJson(listOf(1, 2)), object : TypeToken<List<Int>>() {}.type))
        // A null element gives null rather than throwing.
        assertNull(GsonUtils.fromJson<Any>(null as JsonElement?, Any::class.java as Type))
    }

    @Test
    fun busHelpersDeliverAndKeepSticky() {
        val got = ArrayList<Int>()
        val subscriber = object {
            @Subscribe
            fun on(e: OnBackPressEvent) = got.add(e.type)
        }
        BusUtil.register(subscriber)
        // Only the event posted while the subscriber is registered arrives, so got ends as [1].
        postEvent(OnBackPressEvent(1))
        BusUtil.unregister(subscriber)
        BusUtil.post(OnBackPressEvent(2))
        assertEquals(listOf(1), got)
        postSticky("s")
        // getSticky reads the sticky event and leaves it in place, while removeSticky returns it
        // and removes it, after which the bus holds none.
        assertEquals("s", getSticky(String::class.java))
        assertEquals("s", removeSticky(String::class.java))
        assertNull(BusUtil.getStickyEvent(String::class.java))
    }

    @Test
    fun viewExtensions() {
        val text = TextView(app)
        // The span covers characters 6 to 8, which are the "99".
        text.richText("Total 99", 6, 8, Color.RED)
        val span = (text.text as Spanned).getSpans(0, 8, ForegroundColorSpan::class.java).single()
        assertEquals(6 to 8, (text.text as Spanned).let { it.getSpanStart(span) to it.getSpanEnd(span) })
        text.drawableLeft(drawable = ColorDrawable(Color.RED))
        // Compound drawables come in the order left, top, right, bottom, so only the left slot is
        // filled.
        assertEquals(listOf(true, false, false, false), text.compoundDrawables.map { it != null })
        val group = LinearLayout(app)
        repeat(3) { group.addView(View(app)) }
        // Every child except the one passed becomes GONE.
        group.hideChildView(exceptView = group.get(0))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), (0..2).map { group.get(it).visibility })
        group.showChildView(group.get(1))
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE), (0..2).map { group.get(it).visibility })
    }

    @Test
    fun ledMarqueeCyclesOneColourASecond() {
        val led = LedNoticeHelper.getInstance(app)
        val seen = ArrayList<Int>()
        led.startLedMarquee()
        // The first sample is taken with no time passed and each later one a second after the
        // previous, so the colours run red, green, blue and then red again.
        repeat(4) { idle(if (it == 0) 0 else 1000); seen.add(getField(led, "rgb")) }
        led.stopLedMarquee()
        idle(2000)
        assertEquals(listOf(0xffff0000, 0xff00ff00, 0xff0000ff, 0xffff0000).map { it.toInt() }, seen)
        // After stop and two more seconds the colour field holds opaque black.
        assertEquals(0xff000000.toInt(), getField(led, "rgb"))
    }

    @Test
    fun soundPlayReplacesAndReleasesItsPlayer() {
        // Each source reports a 100 ms duration with no preparation delay, so playback ends within
        // the 200 ms idled below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val sound = SoundPlayUtils.getInstance(app)
        sound.play(1)
        val first = getField<MediaPlayer>(sound, "player")
        // A second play releases the first player, which reaches END, and starts a new one.
        sound.play(2)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(getField<MediaPlayer>(sound, "player")).state)
        idle(200)
        // Once playback completes, the player field is cleared.
        assertNull(getField(sound, "player"))
    }
}
