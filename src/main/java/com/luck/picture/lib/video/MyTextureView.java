/*
 * Plays one url through MediaPlayer onto this TextureView's surface. The surface is made when the
 * texture becomes available, and with autoPlay set that moment calls initPlay, which builds the
 * player, wires its start, finish and size listeners and calls play. play resets the player and
 * prepares it asynchronously, and preparation finishing starts playback and reports onStart.
 * Destroying the texture releases both player and surface, so a new texture needs initPlay again.
 */
package com.luck.picture.lib.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/** Plays a url with MediaPlayer on this view's surface. */
public class MyTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * With scaleType left null, fit does nothing and the frame is stretched to fill the view.
     */
    public enum ScaleType { CENTER_INSIDE }

    public interface OnVideoPlayingListener {
        void onStart();

        void onPlayingFinish();
    }

    private MediaPlayer player;
    private Surface surface;
    private String url;
    private boolean autoPlay;
    /**
     * Kept so play applies them to each newly prepared source, defaulting to full volume.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private ScaleType scaleType;
    private OnVideoPlayingListener listener;

    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        this.listener = listener;
    }

    /** Starts playing once the surface is created. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     */
    public boolean isInitSurface() {
        return surface != null;
    }

    /**
     * True once initPlay has built a player and until release.
     */
    public boolean isTextureReady() {
        return player != null;
    }

    public void initPlay() {
        // The listener must be set before playback: the prepared, completion and error paths all
        // call it.
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            listener.onStart();
        });
        player.setOnCompletionListener(mp -> listener.onPlayingFinish());
        // Refits the view whenever the player reports the video size.
        player.setOnVideoSizeChangedListener((mp, w, h) -> fit(w, h));
        play();
    }

    /** Plays the url from the start. */
    public void play() {
        try {
            // reset returns the player to idle so setDataSource is allowed again after an earlier
            // source.
            player.reset();
            // If the texture is not available yet, surface is null and no picture is shown.
            player.setSurface(surface);
            player.setDataSource(url);
            player.setVolume(leftVolume, rightVolume);
            // Returns at once; the prepared listener starts playback later.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("MyTextureView", "cannot play " + url, e);
            // A setup failure is reported as a finished playback, so the listener shows the play
            // button again.
            listener.onPlayingFinish();
        }
    }

    public void start() {
        // Needs initPlay first, since player is null before it and after release.
        player.start();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        // Without a player the values are only stored, and play applies them later.
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulling lets pause and setVolume skip the player and isTextureReady report false.
            player = null;
        }
    }

    private void fit(int videoWidth, int videoHeight) {
        int w = getWidth();
        int h = getHeight();
        if (scaleType != ScaleType.CENTER_INSIDE || videoWidth == 0 || videoHeight == 0 || w == 0 || h == 0) {
            return;
        }
        // Scale that fits the whole video in the view: a 1920x1080 video in a 1080x1920 view gives
        // s = min(0.5625, 1.78) = 0.5625.
        float s = Math.min((float) w / videoWidth, (float) h / videoHeight);
        Matrix m = new Matrix();
        // The texture is stretched to the view, so each axis is scaled back by video*s/view around
        // the centre: here x 1080/1080 = 1 and y 607.5/1920 ≈ 0.316, a centred letterbox.
        m.setScale(videoWidth * s / w, videoHeight * s / h, w / 2f, h / 2f);
        setTransform(m);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // autoPlay is consumed once, so a later texture does not start playing on its own.
        if (autoPlay) {
            autoPlay = false;
            initPlay();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before the surface it draws into; returning true lets TextureView
        // release the texture itself.
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
