/*
 * Singleton that drives one ProgressDownloader and turns its byte callbacks into percentage
 * progress for one DownloadListener. Call initDownload() first. startDownLoad() resets the
 * counters and requests from byte 0. pause() records the bytes reached as breakPoints, and
 * resume() requests again from that offset. All state lives in the object, so only one download is
 * tracked at a time.
 */
package cn.dalvotix.libbase.download

import java.io.File

object DownloadUtil : ProgressResponseBody.ProgressListener {

    var progressDownloader: ProgressDownloader? = null

    var listener: DownloadListener? = null

    var mStarted: Boolean = false

    internal var contentLength: Long = 0L

    /**
     * Offset where the current request began; update() adds it because a resumed request counts
     * its bytes from zero.
     */
    internal var breakPoints: Long = 0L

    internal var currentBytes = 0L

    fun getDownLoadFile(): File? = progressDownloader?.file

    fun downloadStarted(): Boolean = mStarted

    fun initDownload(targetFile: File, downloadUrl: String, listener: DownloadListener) {
        this.progressDownloader = ProgressDownloader(targetFile, downloadUrl, this)
        this.listener = listener
    }

    fun startDownLoad() {
        mStarted = true
        breakPoints = 0L
        contentLength = 0L
        progressDownloader?.download(0)
    }

    fun pause() {
        listener?.onDownloadPause()
        breakPoints = currentBytes
        progressDownloader?.pause()
    }

    fun resume() {
        progressDownloader?.download(breakPoints)
    }

    override fun onPreExecute(contentLength: Long) {
        // Only the first reported length is kept, since a resumed request reports just the
        // remaining bytes; startDownLoad() resets it to zero.
        if (this.contentLength == 0L) {
            this.contentLength = contentLength
            // The maximum is given in kilobytes; for example, 2,097,152 bytes gives 2048.
            listener?.setMaxProgress((contentLength / 1024).toInt())
        }
    }

    /** A failed request stops the download as pause() does, so the caller can resume it. */
    override fun onFailure() = pause()

    override fun update(totalBytes: Long, done: Boolean) {
        currentBytes = totalBytes + breakPoints
        // Percent of the whole file; for example, breakPoints 500, totalBytes 250 and
        // contentLength 1000 give 75.
        val progress = (currentBytes.toDouble() / contentLength * 100).toInt()
        listener?.onProgress(progress)
        if (done) {
            listener?.downloadSuccess(progressDownloader!!.file!!)
        }
    }

    interface DownloadListener {

        fun setMaxProgress(progress:Int)

        fun onProgress(progress: Int)

        fun onDownloadPause()

        fun downloadSuccess(file: File)
    }
}
