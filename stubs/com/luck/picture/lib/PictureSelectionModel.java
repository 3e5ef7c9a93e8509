// Stand-in for PictureSelector's PictureSelectionModel: picks from the device's media files instead of a UI.
// The gallery is the public Pictures and DCIM folders, newest first; the camera gives the newest file in
// DCIM/Camera. "Compress" copies images into the app's cache dir. Results come on the main looper.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PictureSelectionModel {
    private static final float MB = 1024 * 1024;
    private final Activity activity;
    private final int chooseMode;
    private final boolean camera;
    private boolean compress;
    private boolean single;
    private boolean limitSize;
    private boolean withVideoImage;
    private float pictureLimitSize;
    private float videoLimitSize;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum;
    private String cameraFormat;

    PictureSelectionModel(Activity activity, int chooseMode, boolean camera) {
        this.activity = activity;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        PictureSelectionConfig.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        single = mode == 1;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int num) {
        maxVideoSelectNum = num;
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean with) {
        withVideoImage = with;
        return this;
    }

    public PictureSelectionModel isLimitSize(boolean limit) {
        limitSize = limit;
        return this;
    }

    // Limits in MB.
    public PictureSelectionModel pictureLimitSize(float size) {
        pictureLimitSize = size;
        return this;
    }

    public PictureSelectionModel videoLimitSize(float size) {
        videoLimitSize = size;
        return this;
    }

    /**
     * Here the format only filters which camera files can be picked, by exact mime; in
     * PictureSelector it is the format of the photo taken.
     */
    public PictureSelectionModel setCameraImageFormat(String mimeType) {
        cameraFormat = mimeType;
        return this;
    }

    // Camera and picker screen options: the stand-in shows no screen.
    public PictureSelectionModel compressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel setCustomCameraFeatures(int features) {
        return this;
    }

    public PictureSelectionModel isUseCustomCamera(boolean custom) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean show) {
        return this;
    }

    public PictureSelectionModel cardType(int type) {
        return this;
    }

    public PictureSelectionModel setIsYhRecordView(boolean record) {
        return this;
    }

    /**
     * The scan and copies run on the calling thread before this returns, and only the callback is
     * posted; PictureSelector instead opens its picker screen and returns at once.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        List<File> files = new ArrayList<>();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (camera) {
            collect(new File(dcim, "Camera"), files);
        } else {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
            collect(dcim, files);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        int max = camera || single ? 1 : maxSelectNum;
        List<LocalMedia> result = new ArrayList<>();
        int videos = 0;
        for (File f : files) {
            if (result.size() >= max) {
                break;
            }
            String mime = mimeOf(f.getName());
            boolean video = PictureMimeType.isHasVideo(mime);
            float limit = video ? videoLimitSize : pictureLimitSize;
            if (limitSize && limit > 0 && f.length() > limit * MB
                    || video && maxVideoSelectNum > 0 && videos >= maxVideoSelectNum
                    || !withVideoImage && !result.isEmpty() && PictureMimeType.isHasVideo(result.get(0).getMimeType()) != video) {
                continue;
            }
            LocalMedia media = new LocalMedia(f.getAbsolutePath(), mime, f.length());
            if (compress && !video) {
                File out = new File(activity.getCacheDir(), "compress_" + f.getName());
                try {
                    Files.copy(f.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    media.setCompressPath(out.getAbsolutePath());
                } catch (IOException e) {
                    continue;
                }
            }
            result.add(media);
            videos += video ? 1 : 0;
        }
        // An empty pick stands in for the user backing out of PictureSelector's screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onResult(result);
            }
        });
    }

    private void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String mime = mimeOf(f.getName());
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    collect(f, out);
                }
            } else if (mime != null && (camera && cameraFormat != null ? mime.equals(cameraFormat)
                    : chooseMode == PictureMimeType.ofAll() || mime.startsWith(chooseMode == PictureMimeType.ofImage() ? "image" : "video"))) {
                out.add(f);
            }
        }
    }

    /**
     * The type comes from the file extension only; PictureSelector reads it from MediaStore.
     */
    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return PictureMimeType.ofJPEG();
            case "png":
            case "gif":
            case "webp":
            case "bmp":
            case "heic":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "avi":
            case "webm":
                return "video/" + ext;
            default:
                return null;
        }
    }
}
