/*
 * Tests the barcode scanner page opened by ScanModule.startScan by writing QR codes to temporary
 * PNG files and passing them to the host's "camera" command. The ScanNotifyModuleEvent lines the
 * host prints are then compared with what the page should report. The tests cover the torch
 * toggle, manual input, a mode that reports once and then waits for notifyUi, repeat suppression
 * in continuous mode, and closing the page when the camera permission is denied.
 */
package cn.dalvotix.delivery

import android.hardware.Camera
import android.view.View
import android.widget.ImageView
import com.fennerio.scan.BarcodeScannerActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    /**
     * ZXing encodes the text as a 240x240 matrix, and every set module is painted black and every
     * other one white. The image is saved as a temporary PNG, and its path is what the "camera"
     * command reads.
     */
    private fun qr(text: String): String {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val img = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 240) for (x in 0 until 240) img.setRGB(x, y, if (m.get(x, y)) 0 else 0xFFFFFF)
        val f = File.createTempFile("code", ".png")
        ImageIO.write(img, "png", f)
        return f.path
    }

    /**
     * A null result prints as JSON null and any other result is quoted, so event(2, null) gives
     * {"type":2,"result":null}.
     */
    private fun event(type: Int, result: String?) = "event ScanNotifyModuleEvent {\"type\":$type,\"result\":${if (result == null) "null" else "\"$result\""}}"

    /**
     * The camera permission is granted after launch so that the page can open the camera; the
     * third test leaves it ungranted on purpose.
     */
    private fun started(): ConsoleHost {
        val host = ConsoleHost {}
        host.launch()
        host.exec("grant android.permission.CAMERA")
        return host
    }

    @Test
    fun scanReportsCodeTogglesTorchAndTakesManualInput() {
        val host = started()
        // contains is used because the command prints other lines besides the start line.
        assertTrue(host.lines("ScanModule.startScan(1)").contains("start com.fennerio.scan.BarcodeScannerActivity {viewType=1}"))
        assertTrue(host.top is BarcodeScannerActivity)
        assertEquals(listOf(event(1, "PKG-1")), host.lines("camera " + qr("PKG-1")))
        val scan = host.top!!.requireViewById<View>(R.id.scanner_view)
        val icon = host.top!!.requireViewById<ImageView>(R.id.iv_light_icon)
        host.exec("click light_layout")
        // The scanner view's private camera field is read by reflection, and each click on
        // light_layout turns the torch on or off and swaps the icon with it.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ReflectionHelpers.getField<Camera>(scan, "camera").parameters.flashMode)
        assertEquals(R.drawable.light_on_icon, shadowOf(icon.drawable).createdFromResId)
        host.exec("click light_layout")
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ReflectionHelpers.getField<Camera>(scan, "camera").parameters.flashMode)
        assertEquals(R.drawable.light_icon, shadowOf(icon.drawable).createdFromResId)
        // Manual input reports type 2 with a null result and closes the page, which returns to
        // MainActivity.
        assertEquals(listOf(event(2, null), "finish BarcodeScannerActivity"), host.lines("click input_layout").take(2))
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun singleModeWaitsForRescanAndNotifyClosesThePage() {
        val host = started()
        host.exec("scanmode 2")
        host.exec("ScanModule.startScan(2)")
        // With startScan(2) the manual input row is hidden.
        assertEquals(View.GONE, host.top!!.requireViewById<View>(R.id.input_layout).visibility)
        assertEquals(listOf(event(1, "A-1")), host.lines("camera " + qr("A-1")))
        // Even after 2 seconds a new code is not reported until notifyUi(1); notifyUi(2) closes
        // the page instead.
        host.exec("wait 2")
        assertEquals(emptyList<String>(), host.lines("camera " + qr("B-2")))
        host.exec("ScanModule.notifyUi(1)")
        assertEquals(listOf(event(1, "B-2")), host.lines("camera " + qr("B-2")))
        assertEquals("finish BarcodeScannerActivity", host.lines("ScanModule.notifyUi(2)")[0])
    }

    @Test
    fun continuousModeSkipsRepeatsBrieflyAndDeniedCameraClosesThePage() {
        val host = ConsoleHost {}
        host.launch()
        // drop(1) skips the start line; without the permission the page reports CAMERA as denied
        // and finishes.
        assertEquals(listOf("permission CAMERA=denied", "finish BarcodeScannerActivity"),
            host.lines("ScanModule.startScan(1)").drop(1).take(2))
        host.exec("grant android.permission.CAMERA")
        host.exec("ScanModule.startScan(1)")
        val code = qr("C-3")
        assertEquals(listOf(event(1, "C-3")), host.lines("camera $code"))
        // The same code read straight away again gives nothing, and 1.5 seconds later it is
        // reported again.
        assertEquals(emptyList<String>(), host.lines("camera $code"))
        host.exec("wait 1.5")
        assertEquals(listOf(event(1, "C-3")), host.lines("camera $code"))
    }
}
