/*
 * Checks the capture native module through ConsoleHost. A "media" line drops a file into the
 * shared DCIM/Camera folder as if the camera had taken it, and each module call is printed as the
 * resolve or reject line JS would get. Files are zero-filled with a chosen length, so only their
 * size matters to the limits tested.
 */
package cn.dalvotix.delivery

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    /**
     * JUnit builds one instance per test, so each test gets its own host and launches it first.
     */
    private val host = ConsoleHost {}

    /**
     * Joins all printed lines so a permission prompt, reject and toast compare as one string;
     * escaped slashes in the JSON output are undone so paths read plainly.
     */
    private fun call(line: String) = host.lines(line).joinToString("\n").replace("\\/", "/")

    private fun media(name: String, size: Int): String {
        val f = File(File(System.getProperty("java.io.tmpdir"), "capture-test").apply { mkdirs() }, name)
        // Only the length matters: 524288 bytes is reported as size 0.5 and 1048576 as 1.0.
        f.writeBytes(ByteArray(size))
        host.exec("media $f")
        // The path of the copy in DCIM/Camera, which video results report.
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/$name").path
    }

    @Test
    fun photosVideosFilesAndSaveOverDeviceMedia() {
        host.launch()
        // With no media on the device yet, the photo call is canceled.
        assertEquals("reject CANCELED CANCELED", call("CaptureModule.takePhoto(0)"))
        media("p1.jpg", 524288)
        // Photos resolve to a compressed copy in the cache dir, not the DCIM path.
        val photo = "file://${host.app.cacheDir}/compress_p1.jpg"
        // Every type from 0 to 6 yields the same photo; 7 is out of range.
        for (type in 0..6) assertEquals("resolve \"$photo\"", call("CaptureModule.takePhoto($type)"))
        assertEquals("reject INVALID_TYPE_ERROR INVALID_TYPE_ERROR", call("CaptureModule.takePhoto(7)"))
        val video = media("v1.mp4", 1048576)
        assertEquals("resolve \"file://$video\"", call("CaptureModule.takeVideo()"))
        assertEquals("resolve [{\"path\":\"$photo\"}]", call("CaptureModule.takeMultiplePhoto(5)"))
        // Both files are listed, video first, with sizes in MiB: 1048576 bytes gives 1.0 and
        // 524288 gives 0.5.
        assertEquals("resolve [{\"format\":\"mp4\",\"path\":\"file://$video\",\"size\":1.0},{\"format\":\"jpg\",\"path\":\"$photo\",\"size\":0.5}]",
            call("CaptureModule.takeMultipleFile(9, 10, 10, \"PNG\")"))
        val save = "CaptureModule.saveVideo(\"file://$video\", \"v1.mp4\")"
        // Without the storage permission the prompt is answered denied, the promise rejects and a
        // toast follows.
        assertEquals("permission WRITE_EXTERNAL_STORAGE=denied\nreject CANCELED CANCELED\ntoast 读取内存卡权限被拒绝", call(save))
        host.exec("grant android.permission.WRITE_EXTERNAL_STORAGE")
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        assertEquals("resolve {\"path\":\"file://$movies/v1.mp4\"}", call(save))
        // The saved copy keeps the full 1 MiB length.
        assertEquals(1048576L, File(movies, "v1.mp4").length())
    }

    @Test
    fun sizeLimitsAndMissingVideo() {
        host.launch()
        host.exec("grant android.permission.WRITE_EXTERNAL_STORAGE")
        // A 1.5 MiB photo: photo type 1 cancels on it, and so does takeMultipleFile with 1 as its
        // third argument, where the other test's 0.5 MiB photo passed with 10.
        media("big.jpg", 1572864)
        assertEquals("reject CANCELED CANCELED", call("CaptureModule.takePhoto(1)"))
        assertEquals("reject CANCELED CANCELED", call("CaptureModule.takeMultipleFile(9, 10, 1, \"\")"))
        // A video path that does not exist cancels even with the permission granted.
        assertEquals("reject CANCELED CANCELED", call("CaptureModule.saveVideo(\"/no/such.mp4\", \"such.mp4\")"))
    }
}
