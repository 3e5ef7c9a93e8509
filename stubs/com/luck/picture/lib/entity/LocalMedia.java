// Stand-in for PictureSelector's LocalMedia: one picked media file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String mimeType;
    private final long size;
    private String compressPath;

    public LocalMedia(String path, String mimeType, long size) {
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    /**
     * Same as getPath here; in PictureSelector getPath may be a content uri.
     */
    public String getRealPath() {
        return path;
    }

    // Only set for content uris copied into the app on Android Q+; the stand-in picks plain files.
    public String getAndroidQToPath() {
        return null;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
