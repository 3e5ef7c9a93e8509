/*
 * Inflates the video preview layout and looks up the texture video view, the play, audio and cover
 * images and the loading view once, keeping them as fields. The root is inflated against the
 * parent and added by hand only when asked.
 */
package com.luck.picture.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.luck.picture.lib.R;
import com.luck.picture.lib.video.MyTextureView;

/** View binding for layout/picture_video_preview. */
public final class PictureVideoPreviewBinding {
    public final MyTextureView video;
    public final ImageView play;
    public final ImageView audio;
    public final ImageView cover;
    public final View loading;

    private PictureVideoPreviewBinding(View root) {
        video = root.findViewById(R.id.video);
        play = root.findViewById(R.id.play);
        audio = root.findViewById(R.id.audio);
        cover = root.findViewById(R.id.cover);
        loading = root.findViewById(R.id.loading);
    }

    public static PictureVideoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the root's layout attributes become params for that
        // parent without attaching it; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.picture_video_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PictureVideoPreviewBinding(root);
    }
}
