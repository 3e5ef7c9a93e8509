// Stand-in for PictureSelector's PictureHelpUtil: saves a video into the public Movies folder.
package com.luck.picture.lib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class PictureHelpUtil {
    public interface OnSaveListener {
        // The saved file's path, or "" when it could not be saved.
        void onSave(String savePath);
    }

    public static void saveVideo(Context context, String path, OnSaveListener listener) {
        File src = new File(path.startsWith("file://") ? path.substring(7) : path);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File dst = new File(dir, src.getName());
        try {
            dir.mkdirs();
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            listener.onSave("");
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{dst.getPath()}, null, null);
        listener.onSave(dst.getPath());
    }
}
