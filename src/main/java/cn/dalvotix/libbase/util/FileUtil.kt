/*
 * Reads and writes files for the app: streams, bitmaps and asset text are copied through
 * fixed-size byte buffers, and zip archives are unpacked into a folder. Storage roots come from
 * the application singleton: either its cache folder, or a "dalvotix" folder on external storage
 * when that is mounted. The path getters create their folder on each call if it is missing. Most
 * writers report failure by returning false instead of throwing, while readers return an empty
 * string or null. Extraction checks every entry's canonical path against the target folder before
 * writing it.
 */
package cn.dalvotix.libbase.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import cn.dalvotix.libbase.BaseApplication
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object FileUtil {
    private val ROOT_DIR = "dalvotix"
    private val DIR_IMAGE = "/cache_image"

    // 应用程序缓存文件夹  私有目录
    val cacheFile: File
        get() {
            // Creates the private cache folder on each read if it has gone missing, so callers can
            // write into it directly.
            val cachePath = BaseApplication.getInstance().cacheDir
            if (!cachePath.exists()) {
                cachePath.mkdirs()
            }
            return cachePath
        }
    //外部存储  公共目录
    val externalFile: File?
        get() = BaseApplication.getInstance().externalCacheDir

    val defaultFilePath: String
        get() {
            // Builds the root from getDefaultFilePath and creates it, with any parents, when
            // absent; File drops any trailing separator from the returned path.
            val dir = File(getDefaultFilePath(BaseApplication.getInstance()))
            if (!dir.exists()) dir.mkdirs()
            return dir.path
        }

    val defaultImagePath: String
        get() {
            // Appends DIR_IMAGE to the same root, giving e.g. <external
            // storage>/dalvotix/cache_image, created on demand.
            val dir = File(getDefaultFilePath(BaseApplication.getInstance()) + DIR_IMAGE)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.path
        }

    @Throws(IOException::class)
    fun saveFile(inputStream: InputStream, dirName: String, fileName: String): Boolean {
        // A blank folder or name returns false before the stream is touched, so only in this case
        // does the caller still hold an open stream.
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)) return false
        var fos: FileOutputStream? = null
        val readBytes = ByteArray(2048)
        var length: Int
        try {
            val file = File(dirName, fileName)
            // Either makes the missing parent folders or, when the parent is there, deletes any
            // old file, so createNewFile then starts from an empty file.
            if (file.parentFile != null && !file.parentFile.exists()) {
                file.parentFile.mkdirs()
            } else {
                file.delete()
            }
            file.createNewFile()
            fos = FileOutputStream(file)
            // Copies in 2048-byte chunks; read returns -1 at end of stream, and only the first
            // length bytes of each chunk are written.
            while (inputStream.read(readBytes).also { length = it } != -1) {
                fos.write(readBytes, 0, length)
            }
            fos.flush()
        } catch (e: Exception) {
            // Any failure while creating or writing yields false; the stream still closes in
            // finally, and an IOException from close can escape, as @Throws declares.
            return false
        } finally {
            inputStream.close()
            fos?.close()
        }

        return true
    }

    fun saveBitmapToLocal(bitmap: Bitmap, toPath: String, quality: Int = 100): Boolean {
        try {
            val file = File(toPath)
            if (file.parentFile != null && !file.parentFile.exists()) {
                file.parentFile.mkdirs()
            } else {
                file.delete()
            }
            file.createNewFile()
            val fos = FileOutputStream(file)
            // Always encoded as PNG, whatever the extension in toPath; any exception, including a
            // failed open, returns false.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    @Throws(IOException::class)
    fun readTextFile(file: File): String? {
        val fis: InputStream
        try {
            // A file that cannot be opened returns an empty string, while a failure during reading
            // returns null from inputStream2String.
            fis = FileInputStream(file)
        } catch (e: Exception) {
            return ""
        }

        return inputStream2String(fis)
    }

    fun inputStream2String(ism: InputStream?): String? {
        var result: String? = null
        if (ism == null) {
            return null
        } else {
            try {
                // readLines drops the line breaks, so the text is joined into one line, e.g.
                // "a\nb" becomes "ab"; the stream is closed in finally in every case.
                val br = BufferedReader(InputStreamReader(ism))
                val sb = StringBuilder()
                br.readLines().forEach {
                    sb.append(it)
                }
                result = sb.toString()
            } catch (e: Exception) {
            } finally {
                closeIO(ism)
            }
            return result
        }
    }

    /**
     * Closes each non-null item on its own, so one failing close does not stop the rest; its
     * IOException goes to YHLog.e.
     */
    private fun closeIO(vararg closeables: Closeable?) {
        if (null == closeables || closeables.isEmpty()) return
        for (cb in closeables) {
            try {
                if (null == cb) continue
                cb.close()
            } catch (e: IOException) {
                YHLog.e("close IO ERROR...", e)
            }

        }
    }

    fun getJsonFromAssets(fileName: String): String {
        val jsonStr = StringBuilder()
        val assetManager = BaseApplication.getInstance().assets
        val br: BufferedReader
        try {
            // Reads the asset with the default charset and joins lines without breaks; a missing
            // asset returns "" instead of throwing.
            br = BufferedReader(InputStreamReader(assetManager.open(fileName)))
            for (line in br.readLines()) {
                jsonStr.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            jsonStr.delete(0, jsonStr.length)
            return ""
        }
        // Trims every character up to and including space from both ends, the same rule as
        // String.trim.
        return jsonStr.toString().trim { it <= ' ' }
    }

    /**
     * Uses <external storage>/dalvotix when storage is mounted, otherwise <cacheDir>/dalvotix.
     */
    private fun getDefaultFilePath(application: Context): String {
        var sdDir: String? = null
        if (isSdCardExist()) {
            sdDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + ROOT_DIR
        } else {
            sdDir = application.cacheDir.toString() + File.separator + ROOT_DIR
        }
        return sdDir
    }

    fun isSdCardExist(): Boolean {
        // True only in the MEDIA_MOUNTED state; read-only or removed storage counts as absent.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * *
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * *
     * @return boolean
     */
    fun copyFile(oldPath: String, newPath: String): Boolean {
        try {
            var bytesum = 0
            var byteread: Int
            val oldfile = File(oldPath)
            // Returns true only after a full copy from an existing source; a missing source or any
            // exception returns false, and an existing newPath is overwritten.
            if (oldfile.exists()) {
                //文件存在时
                FileInputStream(oldPath).use { inStream ->
                    //读入原文件
                    FileOutputStream(newPath).use { fs ->
                        val buffer = ByteArray(1444)
                        while (inStream.read(buffer).also { byteread = it } != -1) {
                            // Keeps a running byte total and prints it to standard output after
                            // each read of up to 1444 bytes.
                            bytesum += byteread
                            //字节数 文件大小
                            println(bytesum)
                            fs.write(buffer, 0, byteread)
                        }
                    }
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    //return true upzip success else upzip false;
    /**
     * 参数zipFileString:需要解压的文件：
     * 例如 /data/temp/filename.zip
     * 参数outPathString:将解压文件存放的目录 例如 /data/package/
     */
    @Throws(IOException::class)
    fun unZip(zipFileString: String, outPathString: String): Boolean {
        // Opened outside the try, so a missing or unreadable zip throws instead of returning
        // false.
        val inZip = ZipInputStream(FileInputStream(zipFileString))
        try {
            val baseDir = File(outPathString + File.separator)
            var zipEntry: ZipEntry? = null
            var szName: String
            while ((inZip.nextEntry.apply { zipEntry = this }) != null) {
                szName = zipEntry!!.name
                if (zipEntry!!.isDirectory) {
                    // get the folder name of the widget
                    szName = szName.substring(0, szName.length - 1)
                    val folder = File(outPathString + File.separator + szName)
                    // A name such as "../x" resolves outside baseDir; the thrown IOException is
                    // caught below, so the whole call returns false and entries already written
                    // stay on disk.
                    if (!isInsideDir(baseDir, folder)) {
                        throw IOException("Entry is outside of the target dir: $szName")
                    }
                    folder.mkdirs()
                } else {
                    val file = File(outPathString + File.separator + szName)
                    if (!isInsideDir(baseDir, file)) {
                        throw IOException("Entry is outside of the target dir: $szName")
                    }
                    // Zips need not list a folder before its files, so the parent is made here.
                    file.parentFile?.mkdirs()
                    file.createNewFile()
                    // get the output stream of the file
                    FileOutputStream(file).use { out ->
                        var len = 1024
                        // len starts as the buffer size and then holds each read count; inZip.read
                        // returns -1 at the end of the current entry, not of the whole archive.
                        val buffer = ByteArray(len)
                        // read (len) bytes into buffer
                        while (inZip.read(buffer).also { len = it } != -1) {
                            // write (len) byte from buffer at the position 0
                            out.write(buffer, 0, len)
                            out.flush()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            return false
        } finally {
            inZip.close()
        }
        return true
    }

    private fun isInsideDir(base: File, target: File): Boolean {
        // Canonical paths resolve ".." and symbolic links before the comparison.
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        // The added separator stops a sibling prefix from matching: with base /data/out, target
        // /data/outside/a fails while /data/out/a passes. trimEnd keeps a root base such as "/"
        // from doubling the separator.
        return targetPath == basePath ||
                targetPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    //only check if this file exits,if exist,return true;not exist return false;
    fun fileIsExists(strFile: String): Boolean {
        try {
            // Any exception from the check also returns false.
            val f = File(strFile)
            if (!f.exists()) {
                return false
            }

        } catch (e: Exception) {
            return false
        }
        return true
    }
}
