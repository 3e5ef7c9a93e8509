/*
 * Runs console lines against the app under Robolectric. A line of the form Module.method(args) is
 * called by reflection on the current React context's native module, with a printing Promise or
 * Callback filling the reply slot. Any other line is a host command that changes device state or
 * acts as the user. After each line, settle drives the main looper through idleMain and lets
 * report print what happened: downloads, toasts, dialogs, started activities and services,
 * finishing activities and permission prompts. The activity stack lives in stack with the top
 * last, and launch must run before module calls because they need a React context.
 */
package cn.dalvotix.delivery

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.app.DownloadManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.os.Binder
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import cn.dalvotix.libbase.bus.BusUtil
import cn.dalvotix.libbase.download.DownloadUtil
import cn.dalvotix.libbase.util.NumberUtils
import cn.dalvotix.libbase.util.scan.ScanCodeHelper
import cn.dalvotix.libbase.util.scan.ScanResult
import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.JsHost
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.bridge.WritableMap
import com.lorsavia.scanner.dialog.ScanModeSetDialog
import com.lorsavia.scanner.util.ConfigConstant
import com.lorsavia.scanner.util.SpUtil
import com.luck.picture.lib.video.VideoPlayView
import com.yh.base.lib.monitor.IYHMonitorReported
import com.yh.base.lib.monitor.YHMonitor
import com.yh.base.lib.utils.CacheCoroutine
import com.yh.base.lib.utils.Coroutine
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.lang.reflect.Method
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Plays the JS side and the device for the running app: each line is a call into a native
 * module or a host action; after it the main looper and background work settle and what a person or JS
 * would see is printed. Used by [JsConsole] and by the tests.
 */
class ConsoleHost(private val sink: (String) -> Unit) {
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Controllers from the launched activity up to the current top; open pushes, report pops
     * finishing ones, close empties it.
     */
    val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Running services keyed by class name, so starting one again destroys the old controller
     * first.
     */
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * Count of lines ever printed; settle compares it between rounds to see when output has
     * stopped.
     */
    private var said = 0
    /**
     * How many shown toasts and dialogs are already printed; report prints only entries past these
     * indexes.
     */
    private var toasts = 0
    private var dialogs = 0
    /**
     * The last activity reported as moved to the back, so the same move prints once.
     */
    private var movedBack: Activity? = null
    /**
     * Permission requests already answered, compared by identity, so each request object is
     * answered once although the shadow keeps returning the last one.
     */
    private val asked = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())
    /**
     * Next DownloadManager id to fetch; ids run from 0 in enqueue order, as the install test's 0
     * and 1 show.
     */
    private var fetched = 0L

    /**
     * Lines printed since the current lines() call began.
     */
    private val captured = ArrayList<String>()

    /**
     * Synchronized with the blocks in lines(), so a line printed from another thread is not lost
     * between clear and copy.
     */
    @Synchronized
    fun out(line: String) {
        said++
        captured.add(line)
        sink(line)
    }

    /** Runs one console line and returns what it printed (for tests). */
    fun lines(line: String): List<String> {
        // Clearing before exec leaves only this line's output, including whatever settle reported.
        synchronized(this) { captured.clear() }
        exec(line)
        return synchronized(this) { ArrayList(captured) }
    }

    val top: Activity? get() = stack.lastOrNull()?.get()

    fun launch() {
        // Set before the launcher activity opens, so events and bundle loads during start-up are
        // printed.
        JsHost.listener = object : JsHost.Listener {
            override fun onEvent(name: String, data: Any?) = out("event $name ${json(data)}")
            override fun onBundleLoaded(bundleFile: String, moduleName: String) = out("load $bundleFile")
        }
        // The app's own launcher intent, required for the console to run at all.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launcher)
        settle()
    }

    fun exec(line: String) {
        try {
            run(line)
        } catch (e: Throwable) {
            // Module methods run through Method.invoke, which wraps their exceptions, so the
            // unwrapped cause is printed.
            val cause = if (e is java.lang.reflect.InvocationTargetException) e.targetException else e
            out("error $cause")
        }
        // Settles even after an error so pending work still prints under this line.
        settle()
    }

    fun close() {
        // Top first, each through pause, stop and destroy.
        while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).pause().stop().destroy()
    }

    private fun run(line: String) {
        // For Module.method(args), the argument text becomes a JSON array, e.g.
        // takeMultipleFile(9, 10, 10, "PNG") gives [9,10,10,"PNG"].
        val call = Regex("""^(\w+)\.(\w+)\((.*)\)$""").find(line)
        if (call != null) return callModule(call.groupValues[1], call.groupValues[2], JSONArray("[" + call.groupValues[3] + "]"))
        // At most three words; the third keeps the rest of the line, so view props JSON may
        // contain spaces.
        val words = line.split(Regex("\\s+"), limit = 3)
        val arg = words.getOrElse(1) { "" }
        when (words[0]) {
            "wait" -> {
                // Measured on the looper's uptime clock; arg is seconds, e.g. wait 11 adds 11000
                // ms.
                val end = SystemClock.uptimeMillis() + (arg.toDouble() * 1000).toLong()
                do {
                    idleMain()
                    // A time of 0 means nothing scheduled; only tasks due by end count, and the
                    // clock jumps to each in turn, then to end.
                    val next = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis()
                    SystemClock.setCurrentTimeMillis(if (next in 1..end) next else end)
                } while (next in 1..end)
                // Runs whatever became due exactly at end.
                idleMain()
            }
            "grant" -> if (arg.endsWith("REQUEST_INSTALL_PACKAGES")) shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
                else shadowOf(app).grantPermissions(arg)
            "location" -> location(arg.toDouble(), words[2].toDouble())
            "media" -> media(File(arg))
            "camera" -> camera(File(arg))
            "background" -> stack.lastOrNull()?.pause()?.stop()
            "foreground" -> stack.lastOrNull()?.restart()?.resume()
            "view" -> view(arg, JSONObject(words.getOrElse(2) { "{}" }))
            "back" -> top!!.onBackPressed()
            "screen" -> screen()
            "click" -> click(arg)
            "monitor" -> monitor()
            "queue" -> queue(arg, words[2].toInt())
            "scanmode" -> scanMode(arg.toInt())
            "video" -> video(arg)
            "keys" -> keys(arg)
            "download" -> when (arg) {
                "pause" -> DownloadUtil.pause()
                "resume" -> DownloadUtil.resume()
                else -> download(arg, words[2])
            }
            "amount" -> out("amount " + NumberUtils.formatInputNumber(line.substringAfter(' ')))
            else -> throw IllegalArgumentException("unknown command: $line")
        }
    }

    // ---- the JS side ----

    fun reactHost(): ReactNativeHost {
        // A React activity's own host is read from its delegate by reflection; otherwise the
        // application's host is used.
        val activity = top
        if (activity is ReactActivity) {
            return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField<Any>(activity, "mDelegate"), "getReactNativeHost")
        }
        return (app as ReactApplication).reactNativeHost
    }

    private fun callModule(name: String, methodName: String, args: JSONArray) {
        val context = reactHost().reactInstanceManager.currentReactContext
            ?: throw IllegalStateException("no React context")
        val module: Any = context.catalystInstance.getNativeModule(name)
            ?: throw IllegalArgumentException("no module $name")
        // as React Native's bridge: JS sees one function per name, so a module that bridges two is refused
        module.javaClass.methods.filter { it.isAnnotationPresent(ReactMethod::class.java) }.groupBy { it.name }.values.firstOrNull { it.size > 1 }
            ?.let { throw IllegalArgumentException("Java Module $name method name already registered: ${it[0].name}") }
        // Candidates take exactly the given arguments, or one more when the last parameter is a
        // Promise or Callback the host supplies; getConstants is allowed without the annotation.
        val method = module.javaClass.methods.filter {
            it.name == methodName && (it.isAnnotationPresent(ReactMethod::class.java) || methodName == "getConstants") &&
                (it.parameterCount == args.length() || it.parameterCount == args.length() + 1 && isReply(it))
        }.minByOrNull { if (it.parameterCount == args.length() && isReply(it)) 1 else 0 } ?: throw IllegalArgumentException("no method $name.$methodName/${args.length()}")
        // Parameters past the JS arguments can only be the reply slot, built by reply().
        val values = method.parameterTypes.mapIndexed { i, type ->
            if (i < args.length()) convert(args.opt(i), type) else reply(type)
        }
        val result = method.invoke(module, *values.toTypedArray())
        // Only non-void methods print a return line; replies print themselves when called.
        if (method.returnType != Void.TYPE) out("return " + json(result))
    }

    private fun isReply(m: Method) = m.parameterTypes.last().let { it == Promise::class.java || it == Callback::class.java }

    /**
     * A Callback prints its arguments as one JSON array, e.g. callback [true]; a Promise prints
     * resolve with the value, or reject with the code and message or throwable it got.
     */
    private fun reply(type: Class<*>): Any = if (type == Callback::class.java) Callback { args -> out("callback " + json(args.toList())) }
    else object : Promise {
        override fun resolve(value: Any?) = out("resolve " + json(value))
        override fun reject(code: String?, message: String?) = out("reject $code $message")
        override fun reject(code: String?, throwable: Throwable?) = out("reject $code $throwable")
        override fun reject(code: String?, message: String?, throwable: Throwable?) = out("reject $code $message")
        override fun reject(throwable: Throwable?) = out("reject $throwable")
        override fun reject(throwable: Throwable?, userInfo: WritableMap?) = out("reject $throwable ${json(userInfo)}")
        override fun reject(code: String?, userInfo: WritableMap?) = out("reject $code ${json(userInfo)}")
        override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = out("reject $code $throwable ${json(userInfo)}")
        override fun reject(code: String?, message: String?, userInfo: WritableMap?) = out("reject $code $message ${json(userInfo)}")
        override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = out("reject $code $message ${json(userInfo)}")
        override fun reject(message: String?) = out("reject $message")
    }

    /**
     * JSON numbers arrive as Integer, Long or Double and are cast to the parameter type, e.g. 10.0
     * to int 10; objects and arrays become React native maps and arrays.
     */
    private fun convert(value: Any?, type: Class<*>): Any? = when {
        value == null || value == JSONObject.NULL -> null
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as Number).toInt()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as Number).toDouble()
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as Number).toFloat()
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> value as Boolean
        // Any value for a String parameter is turned into text, so 5 arrives as "5".
        type == String::class.java -> value.toString()
        value is JSONObject -> map(value)
        value is JSONArray -> Arguments.makeNativeArray(plain(value) as List<*>)
        else -> value
    }

    /**
     * Turns org.json trees into plain maps and lists for the React Arguments builders, keeping key
     * order in a LinkedHashMap.
     */
    private fun plain(v: Any?): Any? = when (v) {
        JSONObject.NULL -> null
        is JSONObject -> v.keys().asSequence().associateWithTo(LinkedHashMap()) { plain(v.get(it)) }
        is JSONArray -> (0 until v.length()).mapTo(ArrayList()) { plain(v.get(it)) }
        else -> v
    }

    @Suppress("UNCHECKED_CAST")
    fun map(o: JSONObject): WritableMap = Arguments.makeNativeMap(plain(o) as Map<String, Any>)

    /**
     * React maps and arrays print through their Java forms, maps in entry order, arrays and
     * iterables as lists, numbers and booleans bare, and anything else quoted with
     * JSONObject.quote.
     */
    fun json(v: Any?): String = when (v) {
        null -> "null"
        is ReadableMap -> json(v.toHashMap())
        is ReadableArray -> json(v.toArrayList())
        is Map<*, *> -> v.entries.joinToString(",", "{", "}") { JSONObject.quote(it.key.toString()) + ":" + json(it.value) }
        is Iterable<*> -> v.joinToString(",", "[", "]") { json(it) }
        is Array<*> -> json(v.toList())
        is Number, is Boolean -> v.toString()
        else -> JSONObject.quote(v.toString())
    }

    // ---- the device and the user ----

    private fun location(lat: Double, lng: Double) {
        val lm = app.getSystemService(LocationManager::class.java)
        // Both providers get the same fix with 10 m accuracy and the current time, so a last-known
        // query on either sees it.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            val fix = Location(provider)
            fix.latitude = lat
            fix.longitude = lng
            fix.accuracy = 10f
            fix.time = System.currentTimeMillis()
            shadowOf(lm).setLastKnownLocation(provider, fix)
        }
    }

    private fun media(file: File) {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        dir.mkdirs()
        // Overwrites an earlier copy of the same name.
        val copy = file.copyTo(File(dir, file.name), true)
        // The copy's modification time is now, not the source's.
        copy.setLastModified(System.currentTimeMillis())
    }

    private fun camera(png: File) {
        val camera = openCamera() ?: throw IllegalStateException("no camera open")
        val size = camera.parameters.previewSize
        val image = ImageIO.read(png)
        // A YUV 4:2:0 frame: width × height luma bytes plus half as many chroma bytes, e.g.
        // 640×480 gives 460800; all start at 0x80, which keeps chroma neutral.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 0x80.toByte() }
        for (y in 0 until size.height) for (x in 0 until size.width) {
            // Nearest-neighbour scaling: preview column x reads image column x × imageWidth /
            // previewWidth.
            val px = x * image.width / size.width
            val py = y * image.height / size.height
            val rgb = image.getRGB(px, py)
            // Luma from weights 299, 587 and 114 per thousand; pure white gives 255 × 1000 / 1000
            // = 255, stored by toByte as -1.
            frame[y * size.width + x] = (((rgb shr 16 and 255) * 299 + (rgb shr 8 and 255) * 587 + (rgb and 255) * 114) / 1000).toByte()
        }
        // Passes the frame to the preview callback the app set on the camera.
        shadowOf(camera).invokePreviewCallback(frame)
    }

    private fun openCamera(): Camera? {
        // Searches every view of the top activity for a field of type Camera, walking each class
        // up to but not including View, and returns the first one that is set.
        for (v in views(top!!.window.decorView)) {
            var c: Class<*>? = v.javaClass
            while (c != null && c != View::class.java) {
                for (f in c.declaredFields) if (f.type == Camera::class.java) {
                    f.isAccessible = true
                    (f.get(v) as Camera?)?.let { return it }
                }
                c = c.superclass
            }
        }
        return null
    }

    /**
     * Pre-order: a view, then each child's subtree in order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun view(name: String, props: JSONObject) {
        // Creates the named view manager's view with the props on a themed context of the top
        // activity, then prints its class and, for text views, its text.
        val context = reactHost().reactInstanceManager.currentReactContext as ReactApplicationContext
        val manager = reactHost().reactInstanceManager.getOrCreateViewManagers(context).first { it.name == name }
        val view = manager.createView(ThemedReactContext(context, top), plain(props) as Map<String, Any>)
        out("view ${view.javaClass.name} " + ((view as? TextView)?.text ?: ""))
    }

    private fun window(): View {
        val dialog = ShadowDialog.getLatestDialog()
        // A showing dialog covers the activity, so screen and click act on it first.
        return if (dialog != null && dialog.isShowing) dialog.window!!.decorView else top!!.window.decorView
    }

    /**
     * Prints - for views without an id or whose id has no entry name in the app's resources.
     */
    private fun idName(v: View) = if (v.id > 0) try {
        app.resources.getResourceEntryName(v.id)
    } catch (e: Exception) {
        "-"
    } else "-"

    private fun screen() {
        for (v in views(window())) {
            // Skips hidden views and views under hidden parents.
            if (!v.isShown) continue
            // CompoundButton is tested before TextView because it is one; images print only when
            // they have an id.
            when (v) {
                is CompoundButton -> out("screen ${idName(v)} \"${v.text}\" " + if (v.isChecked) "checked" else "unchecked")
                is TextView -> if (v.text.isNotEmpty()) out("screen ${idName(v)} \"${v.text}\"")
                is ImageView -> if (v.id > 0) out("screen ${idName(v)} image")
            }
        }
    }

    private fun click(name: String) {
        // Resolves the id name in this app's resources and searches the front window, then the
        // activity, failing the line if neither has it.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val v = window().findViewById<View>(id) ?: top!!.findViewById(id) ?: throw IllegalArgumentException("no view $name")
        v.performClick()
    }

    // ---- the library example ----

    private fun monitor() {
        // Each reported event prints as its Gson JSON.
        YHMonitor.ConfigBuilder().setYHMonitorReported(object : IYHMonitorReported {
            override fun onReported(eventName: String, event: Any, log: String?) {
                out("report $eventName ${com.google.gson.Gson().toJson(event)}")
            }
        }).init(app)
        out("monitor installed")
    }

    private fun queue(host: String, n: Int) {
        // All n items share the host key and are enqueued as one list; each prints start and end
        // around a 200 ms sleep, so the output shows how items with one key are ordered.
        CacheCoroutine.instance.enqueue((1..n).map { i ->
            Coroutine.Item(host, {
                out("queue $host $i start")
                Thread.sleep(200)
                out("queue $host $i end")
            })
        })
    }

    private fun scanMode(mode: Int) {
        // Shows the scan mode dialog over the top activity and idles once so its views exist
        // before screen prints them.
        val dialog = ScanModeSetDialog(top!!).setData(true)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        screen()
        // Mode 2 clicks the single-code row, any other value the multi-code row; the stored mode
        // then shows what the click saved.
        click(if (mode == 2) "llSingleCode" else "llMoreCode")
        out("scanmode " + SpUtil.readInt(app, ConfigConstant.SCAN_MODE))
    }

    private fun video(url: String) {
        // Registers the URL with the shadow media player as 1000 ms long and prepared without
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = VideoPlayView(top!!)
        (top!!.window.decorView as ViewGroup).addView(player, ViewGroup.LayoutParams(320, 240))
        player.setUrl(url, null)
        views(player).filterIsInstance<TextureView>().forEach {
            // No surface ever appears in the test, so the texture listener is told by hand that
            // one is ready.
            it.surfaceTextureListener?.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 240)
        }
        player.play()
        shadowOf(Looper.getMainLooper()).idle()
        out("video playing=${player.isPlaying} state=${player.curState}")
        player.pause()
        out("video playing=${player.isPlaying} state=${player.curState}")
        player.isSilent = true
        // Applies the silent flag, then prints it.
        player.refreshSound()
        out("video silent=${player.isSilent}")
    }

    /**
     * Bus subscriber that prints each scan result's bar code.
     */
    private val scans = object {
        @Subscribe
        fun onScan(result: ScanResult) = out("scan ${result.barCode}")
    }

    private fun keys(text: String) {
        // Registers only once, so repeated keys lines do not print a scan twice.
        if (!BusUtil.isregister(scans)) BusUtil.register(scans)
        // Virtual keyboard events for each character, fed in order; the Enter after them ends the
        // code.
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())
        events.forEach { ScanCodeHelper.getInstance()!!.handleScanEvent(it) }
        ScanCodeHelper.getInstance()!!.handleScanEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    private fun download(url: String, name: String) {
        // Saves under the cache dir with the given name; progress, pause and completion print as
        // download lines.
        val file = File(app.cacheDir, name)
        DownloadUtil.initDownload(file, url, object : DownloadUtil.DownloadListener {
            override fun setMaxProgress(progress: Int) = out("download max $progress")
            override fun onProgress(progress: Int) = out("download progress $progress")
            override fun onDownloadPause() = out("download paused")
            override fun downloadSuccess(file: File) = out("download done ${file.name} ${file.length()}")
        })
        DownloadUtil.startDownLoad()
    }

    // ---- settling and reporting ----

    /** Runs the main looper as Looper.loop does on a device: each due message through Android's own Looper.loopOnce
     *  (so a printer set by Looper.setMessageLogging sees it), then a vsync still pending (see [open]). */
    fun idleMain() {
        val looper = Looper.getMainLooper()
        do {
            // Each due message goes through Android's Looper.loopOnce with the cleared calling
            // identity, until the shadow looper reports idle.
            while (!shadowOf(looper).isIdle) ReflectionHelpers.callStaticMethod<Boolean>(Looper::class.java, "loopOnce",
                ClassParameter.from(Looper::class.java, looper), ClassParameter.from(Long::class.java, Binder.clearCallingIdentity()),
                ClassParameter.from(Int::class.java, -1))
            // Robolectric's idle then runs anything the loop left.
            shadowOf(looper).idle()
            val vsync = ShadowChoreographer.getNextVsyncTime()
            // A pending frame is reached by moving the clock forward by at least 1 ms, e.g. 16 ms
            // for a vsync 16 ms ahead; the loop repeats until none is pending.
            if (vsync > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(maxOf(1, vsync - SystemClock.uptimeMillis())))
        } while (vsync > 0)
    }

    fun settle() {
        // One line may take at most 8 s of wall time.
        val end = System.currentTimeMillis() + 8000
        var quiet = 0
        var seen = -1
        // Ends after 10 rounds in a row print nothing, about 400 ms of quiet with the 40 ms
        // sleeps, so work finishing on other threads still shows up.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            idleMain()
            report()
            if (said == seen) {
                quiet++
                Thread.sleep(40)
            } else {
                // New output restarts the quiet count without sleeping.
                quiet = 0
                seen = said
            }
        }
    }

    private fun report() {
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Each enqueued download is fetched once, in id order.
        while (fetched < dm.requestCount) fetch(fetched++)
        val shown = shadowOf(app).shownToasts
        // Toast text is read from the shadow's text field by reflection.
        while (toasts < shown.size) out("toast " + ReflectionHelpers.getField<Any>(Shadow.extract(shown[toasts++]), "text"))
        val opened = ShadowDialog.getShownDialogs()
        while (dialogs < opened.size) {
            val d: Dialog = opened[dialogs++]
            if (d is AlertDialog) {
                val s: ShadowAlertDialog = Shadow.extract(d)
                // Alert dialogs print title and message; other dialogs only their class.
                out("dialog ${s.title} ${s.message}")
            } else out("dialog ${d.javaClass.name}")
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            // A permission prompt is never opened: it is answered at once with the current grants
            // and returned to the top activity as a result. The request is then recorded so the
            // check at the end does not answer it again.
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
                val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answer(names))
                shadowOf(top).receiveResult(intent, Activity.RESULT_OK, data)
                shadowOf(top).lastRequestedPermission?.let { asked.add(it) }
                continue
            }
            // Other intents are printed and, when they name one of this app's activities, pushed
            // on the stack.
            out("start ${what(intent)}")
            open(intent)
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            out("start ${what(intent)}")
            // Intents for other apps or unknown classes are only printed.
            val cls = ownClass(intent, Service::class.java) ?: continue
            services.remove(cls.name)?.destroy()
            // Runs create, then onStartCommand with flags 0 and start id 1.
            services[cls.name] = Robolectric.buildService(cls as Class<Service>, intent).create().startCommand(0, 1)
        }
        while (true) {
            val intent = shadowOf(app).nextStoppedService ?: break
            out("stop ${what(intent)}")
            // A stop for a service not running is only printed.
            services.remove(intent.component?.className)?.destroy()
        }
        val current = top ?: return
        // A finishing top is paused, the one below restarted and resumed, then the gone one
        // stopped and destroyed, the order Android uses when returning to an activity.
        if (current.isFinishing) {
            out("finish ${current.javaClass.simpleName}")
            val gone = stack.removeAt(stack.size - 1).pause()
            stack.lastOrNull()?.restart()?.resume()
            gone.stop().destroy()
            return
        }
        // Printed once per activity moving to the back.
        if (shadowOf(current).isTaskMovedToBack && movedBack !== current) {
            movedBack = current
            out("background ${current.javaClass.simpleName}")
        }
        val request = shadowOf(current).lastRequestedPermission
        if (request != null && asked.add(request)) {
            // Requests made directly on the activity are answered through
            // onRequestPermissionsResult, once per request object.
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer(request.requestedPermissions))
        }
    }

    /** The device's download manager fetches an enqueued request into its destination, then broadcasts its end. */
    private fun fetch(id: Long) {
        val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id))
        request.status = try {
            // Any other host fails the download.
            require(request.uri.host == "127.0.0.1") // no network but this machine
            // Reads the whole body into the destination, creating parent folders; any exception,
            // such as a refused connection, marks the download failed.
            File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(java.net.URL(request.uri.toString()).readBytes())
            DownloadManager.STATUS_SUCCESSFUL
        } catch (e: Exception) {
            DownloadManager.STATUS_FAILED
        }
        out("downloaded ${request.uri} ${request.destination.path} " + if (request.status == DownloadManager.STATUS_SUCCESSFUL) "ok" else "failed")
        // Completion is broadcast with the id for either outcome.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    /** The user answers a permission prompt as the `grant` lines set: granted ones stay, others are refused. */
    private fun answer(names: Array<String>): IntArray {
        // Results are the current grant states, so a permission set by a grant line is answered as
        // granted.
        val results = names.map { app.checkSelfPermission(it) }.toIntArray()
        out("permission " + names.indices.joinToString(" ") {
            // Short names only, e.g. permission WRITE_EXTERNAL_STORAGE=denied.
            names[it].substringAfterLast('.') + "=" + if (results[it] == PackageManager.PERMISSION_GRANTED) "granted" else "denied"
        })
        return results
    }

    private fun what(intent: Intent): String {
        val extras = intent.extras?.let { " " + show(it) } ?: ""
        // Component class, else action, then data and sorted extras, e.g.
        // android.intent.action.DIAL tel:123, or a service class followed by {interval=5}.
        return (intent.component?.className ?: intent.action ?: "") + (intent.data?.let { " $it" } ?: "") + extras
    }

    /**
     * Bundles print with keys sorted and nested bundles expanded.
     */
    private fun show(v: Any?): String = if (v is Bundle) v.keySet().sorted().joinToString(", ", "{", "}") { "$it=${show(v.get(it))}" } else v.toString()

    private fun ownClass(intent: Intent, base: Class<*>): Class<*>? {
        val component = intent.component ?: return null
        // Only this app's components whose class loads and extends base are run; all others give
        // null.
        if (component.packageName != app.packageName) return null
        return try {
            Class.forName(component.className).takeIf { base.isAssignableFrom(it) }
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    private fun open(intent: Intent) {
        val cls = ownClass(intent, Activity::class.java) ?: return
        // The activity below pauses before the new one is set up and stops after it, as on a
        // device.
        val below = stack.lastOrNull()
        below?.pause()
        ShadowChoreographer.setPaused(true) // its first frame then comes in idleMain, not in Robolectric's own idling
        @Suppress("UNCHECKED_CAST")
        stack.add(Robolectric.buildActivity(cls as Class<Activity>, intent).setup())
        ShadowChoreographer.setPaused(false)
        below?.stop()
    }
}
