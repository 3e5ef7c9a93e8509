/*
 * Helpers for updating the app from a downloaded apk. They build the app's folder path on external
 * storage, hand an apk uri to the system installer, and delete leftover .apk files from that
 * folder's downloads subfolder.
 */
package cn.dalvotix.delivery.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class InstallUtil {
    public static String apkDownloadDir(Context context) {
        // The result is the external storage root, then /Android/data/, then the package name.
        // clearApkFiles looks inside its downloads subfolder.
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
    }

    /**
     * Opens the installer for the apk; it returns its result to the activity under requestCode.
     */
    public static void install(Activity activity, Uri uri, int requestCode) {
        // The read grant lets the installer open a content uri, and EXTRA_RETURN_RESULT makes it
        // report back to the caller.
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void clearApkFiles(Activity activity) {
        File[] files = new File(apkDownloadDir(activity), "downloads").listFiles();
        // listFiles returns null when the folder is missing or unreadable, which means there is
        // nothing to clear.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The suffix check is case-sensitive and the delete result is ignored, so a file that
            // stays in place does not stop the loop.
            if (file.getName().endsWith(".apk")) {
                file.delete();
            }
        }
    }
}
