/*
 * Maps player callbacks onto the preview binding: start hides loading and the play button, while
 * finish hides loading, shows play and puts the VideoPlayView into its not-playing End state.
 */
package com.luck.picture.lib.video;

import android.view.View;

import com.luck.picture.lib.databinding.PictureVideoPreviewBinding;

/** Shows loading and play button of a VideoPlayView as its video starts and ends. */
public class VideoPlayingListener implements MyTextureView.OnVideoPlayingListener {
    private final PictureVideoPreviewBinding binding;
    private final VideoPlayView view;

    public VideoPlayingListener(PictureVideoPreviewBinding binding, VideoPlayView view) {
        this.binding = binding;
        this.view = view;
    }

    @Override
    public void onStart() {
        binding.loading.setVisibility(View.GONE);
        binding.play.setVisibility(View.GONE);
    }

    @Override
    public void onPlayingFinish() {
        // Loading is hidden on finish too, since a failed play reports finish without ever
        // starting.
        binding.loading.setVisibility(View.GONE);
        binding.play.setVisibility(View.VISIBLE);
        view.setPlaying(false);
        view.refreshState(VideoPlayView.BarState.End);
    }
}
