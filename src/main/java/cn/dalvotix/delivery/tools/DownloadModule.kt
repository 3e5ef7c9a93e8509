/*
 * Downloads an APK through the system DownloadManager and starts its installation once the
 * completion broadcast for that download arrives. Call create() before download() so the receiver
 * is registered, and pair it with destroy(). On Android O and later, if the app may not install
 * packages, it opens the unknown-sources settings screen and parks the APK Uri in the companion.
 * The host Activity must then forward its onActivityResult to the companion so installation
 * resumes. Installing casts mContext to Activity, so it must be an Activity.
 */
package cn.dalvotix.delivery.tools

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.URLUtil
import cn.dalvotix.delivery.R
import java.io.File

class DownloadModule(private val mContext: Context?) {
    private var mDownloadCompleteReceiver: DownloadCompleteReceiver? = null
    /**
     * Id of the enqueued download; -1 means nothing has been enqueued yet.
     */
    private var mDownloadId: Long = -1L

    companion object {
        private const val INSTALL_APK_CODE = 6665
        private const val INSTALL_PERMISS_CODE = 6666

        /**
         * Kept in the companion, shared by all instances, so the Uri is still there when the
         * settings screen returns its result.
         */
        var apkUri: Uri? = null
        /**
         * The host Activity must call this from its own onActivityResult. A successful install
         * clears the APK files, and a granted install permission retries the install with the
         * stored Uri.
         */
        fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            when (requestCode) {
                INSTALL_APK_CODE -> if (resultCode == Activity.RESULT_OK) {
                    InstallUtil.clearApkFiles(context)
                }
                INSTALL_PERMISS_CODE -> if (resultCode == Activity.RESULT_OK) {
                    val uri = apkUri
                    if (uri != null) {
                        InstallUtil.install(context, uri, INSTALL_APK_CODE)
                    }
                }
            }
        }
    }

    fun create() {
        mDownloadCompleteReceiver = DownloadCompleteReceiver()
        val filter = IntentFilter()
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The receiver stays registered on mContext until destroy() unregisters it from the same
        // context.
        mContext?.registerReceiver(mDownloadCompleteReceiver, filter)
    }

    fun destroy() {
        mContext?.unregisterReceiver(mDownloadCompleteReceiver)
    }

    fun download(url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setMimeType("application/vnd.android.package-archive")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setAllowedOverRoaming(true)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        val appName = mContext?.getString(R.string.app_name)
        request.setTitle(appName)
        request.setDescription("正在下载${appName}...")

        // The file name is derived from the URL with an APK MIME type; for example, a URL ending
        // in "/app.apk" yields "app.apk".
        val guessFileName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive")
        val downloadManager = mContext?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadDir = InstallUtil.apkDownloadDir(mContext)
        request.setDestinationUri(Uri.fromFile(File("$downloadDir/downloads", guessFileName)))
        val downloadId = downloadManager.enqueue(request)
        // Only this id's completion triggers an install, so a later download() call makes the
        // earlier download's completion be ignored.
        mDownloadId = downloadId
        Log.i("czy", "downloadId:$downloadId")
    }

    private fun onReceiveDownloadComplete(context: Context, intent: Intent?) {
        if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // -1 is the default returned when the broadcast carries no id.
            if (downloadId == -1L || downloadId != mDownloadId) {
                return
            }
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Null when no downloaded file is available for the id, in which case nothing is
            // installed.
            val downloadUri = downloadManager.getUriForDownloadedFile(downloadId)
            Log.i("czy", "downloadUri:$downloadUri")
            if (downloadUri != null) {
                Log.i("czy", "UriForDownloadedFile:$downloadUri")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A null context or package manager counts as not allowed, which sends the
                    // user to the settings screen.
                    val canInstall = mContext?.packageManager?.canRequestPackageInstalls() ?: false
                    if (!canInstall) {
                        toInstallPermissionSettingIntent(downloadUri)
                    } else {
                        InstallUtil.install(mContext as Activity, downloadUri, INSTALL_APK_CODE)
                    }
                } else {
                    InstallUtil.install(mContext as Activity, downloadUri, INSTALL_APK_CODE)
                }

            }
        }
    }

    /**
     * Declared inner so the callback can read mDownloadId and mContext of the owning instance.
     */
    private inner class DownloadCompleteReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            onReceiveDownloadComplete(context, intent)
        }
    }

    /**
     * 跳转到安装权限开启页面
     */
    fun toInstallPermissionSettingIntent(apkUri: Uri) {
        // Stored for the companion's onActivityResult, which installs it after the user grants the
        // permission.
        DownloadModule.apkUri = apkUri
        val packageURI = Uri.parse("package:${mContext?.packageName}")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        (mContext as Activity).startActivityForResult(intent, INSTALL_PERMISS_CODE)
    }
}
