/*
 * Builds a live barcode scanner as a FrameLayout: a SurfaceView shows the legacy Camera preview,
 * with a square frame, an animated scan line and a hint text centred above it. Each preview frame
 * goes to one shared background thread for ZXing decoding, first as delivered and then rotated a
 * quarter turn, and the outcome is posted back to the main thread, where deliver hands it to the
 * callback. The flags decoding and paused and the time resumeAt gate onPreviewFrame so only one
 * frame is decoded at a time and accepted results are spaced out. Callers open with startCamera or
 * restartCamera and close with stopCamera or releaseCamera, while the surface callbacks attach the
 * preview whichever of camera and surface is ready first.
 */
package com.lorsavia.scanner.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.lorsavia.scanner.util.ConfigConstant;
import com.lorsavia.scanner.util.SpUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview decoding bar and QR codes from preview frames with ZXing. Results come on the main
 * thread; in scan mode 2 (single) decoding stops after a result until restartCamera.
 */
public class YHScanView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "YHScanView";
    /**
     * Static, so every scan view shares one decode thread; tasks run one after another in
     * submission order.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    public interface OnScanResultCallback {
        /** Returns true when the result was taken. */
        boolean onScanResultCallback(String result);
    }

    /**
     * Posts decode outcomes back to the main looper, where decoding is cleared and results are
     * delivered.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader per view, used only from the single DECODER thread, so two decodes never run on
     * it at once.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final SurfaceView surfaceView;
    private final View frame;
    private final View line;
    private final TextView hint;
    /**
     * Side of the square frame in pixels, 240dp converted; the scan line width, hint offset and
     * animation range all derive from it, e.g. 480 px at density 2.
     */
    private final int frameSize;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean surfaceReady;
    /**
     * True from when a frame is handed to DECODER until its outcome is posted back, so frames
     * arriving in between are dropped.
     */
    private boolean decoding;
    /**
     * Set after an accepted result in single mode; only restartCamera clears it.
     */
    private boolean paused;
    /**
     * The wanted torch state, kept while the camera is closed so startCamera can reapply it.
     */
    private boolean light;
    /**
     * Uptime before which frames are ignored; stays 0 until the first accepted continuous result.
     */
    private long resumeAt;
    /**
     * Only written to the log with each result.
     */
    private int source;
    private OnScanResultCallback callback;

    public YHScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TRY_HARDER makes ZXing spend more time on each frame in exchange for finding harder
        // codes.
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        frameSize = dp(240);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        frame = new View(context);
        addView(frame, new LayoutParams(frameSize, frameSize, Gravity.CENTER));
        line = new View(context);
        addView(line, new LayoutParams(frameSize, dp(2), Gravity.CENTER));
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // With centre gravity the top margin pushes the hint down below the frame: half the frame
        // plus 40dp, e.g. 240 + 80 = 320 px at density 2.
        lp.topMargin = frameSize / 2 + dp(40);
        addView(hint, lp);
        // Starts in the yellow style.
        setScanDrawableRes(false);
    }

    private int dp(int v) {
        // Rounds to the nearest pixel, e.g. 2dp at density 2.625 is 5.25, giving 5.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public void setHintText(String text) {
        hint.setText(text);
    }

    /** Frame and scan line in blue (true) or yellow (false). */
    public void setScanDrawableRes(boolean isYhDos) {
        int color = isYhDos ? 0xFF2F7CF6 : 0xFFFFC300;
        GradientDrawable d = new GradientDrawable();
        d.setStroke(dp(2), color);
        frame.setBackground(d);
        line.setBackgroundColor(color);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setScanCallback(OnScanResultCallback callback) {
        this.callback = callback;
    }

    public void startCamera() {
        // Repeated calls while open do nothing, so restartCamera on a running camera only clears
        // paused.
        if (camera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera; a busy or unpermitted camera throws, and a
            // device with none gives null, which fails on the next line; both land in the catch.
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            List<String> focus = p.getSupportedFocusModes();
            // Continuous picture focus is applied only when listed as supported; otherwise the
            // camera's default focus mode stays.
            if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            // Parameters are read again so the size comes from the camera after the focus change;
            // frames arrive at this width and height in the sensor's own orientation.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Only the shown preview is turned; the frame bytes keep the sensor orientation, which
            // is why decoding also tries a rotated copy.
            camera.setDisplayOrientation(portrait ? 90 : 0);
            camera.setPreviewCallback(this);
            // If the surface does not exist yet, surfaceCreated attaches it when it arrives.
            if (surfaceReady) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
            camera.startPreview();
            // Reapplies a torch that was requested while the camera was closed.
            if (light) {
                setLight(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "camera start failed", e);
            // Releases whatever was opened before the failure and leaves camera null, so a later
            // startCamera tries again from the start.
            stopCamera();
        }
    }

    /** Opens the camera if needed and resumes decoding. */
    public void restartCamera() {
        paused = false;
        startCamera();
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a camera being torn down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // A decode that finishes after this sees camera null and drops its result.
            camera = null;
        }
    }

    public void releaseCamera() {
        stopCamera();
        // With callback null, onPreviewFrame skips every frame and pending decodes drop their
        // results.
        callback = null;
    }

    public void enterPage() {
        // Moves the line from half a frame above centre to half below, e.g. -240 to +240 px for a
        // 480 px frame, over 2 s and restarting from the top each time.
        TranslateAnimation a = new TranslateAnimation(0, 0, -frameSize / 2f, frameSize / 2f);
        a.setDuration(2000);
        a.setRepeatCount(Animation.INFINITE);
        line.startAnimation(a);
    }

    public void exitPage() {
        line.clearAnimation();
    }

    public void openLight() {
        setLight(true);
    }

    public void closeLight() {
        setLight(false);
    }

    private void setLight(boolean on) {
        // The state is stored before the null check so it survives a closed camera.
        light = on;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            // A device that rejects the torch mode throws from setParameters, which is only
            // logged; light still keeps the requested value.
            p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
        } catch (RuntimeException e) {
            Log.e(TAG, "no torch", e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Drops the frame while a decode is running, after a single-mode result, when no callback
        // is set, or inside the pause after a continuous result.
        if (decoding || paused || callback == null || SystemClock.uptimeMillis() < resumeAt) {
            return;
        }
        decoding = true;
        // Sizes are read here on the calling thread and captured by the task, so the worker never
        // reads the fields that startCamera writes.
        int w = previewWidth;
        int h = previewHeight;
        DECODER.execute(() -> {
            String text = decode(data, w, h);
            if (text == null) {
                // Second try on a quarter-turned copy with width and height swapped, e.g. 1280x720
                // becomes 720x1280, for codes lying across the sensor's rows.
                text = decode(rotate(data, w, h), h, w);
            }
            String result = text;
            mainHandler.post(() -> {
                // Cleared before the checks, so even a dropped or empty outcome lets the next
                // frame be decoded.
                decoding = false;
                // Rechecked on the main thread because the camera may have stopped, scanning
                // paused or the callback gone while the decode ran.
                if (result != null && camera != null && !paused && callback != null) {
                    deliver(result);
                }
            });
        });
    }

    private void deliver(String result) {
        Log.i(TAG, "source " + source + " result " + result);
        // Only a result the callback accepts changes state; on false the next frame is decoded
        // straight away.
        if (callback.onScanResultCallback(result)) {
            // The mode is read from preferences on each accepted result, so a change applies to
            // the next scan; an unset mode reads 1, continuous.
            if (SpUtil.readInt(getContext(), ConfigConstant.SCAN_MODE) == 2) {
                paused = true;
            } else {
                // Continuous mode: a short gap so one code is not reported on every frame.
                resumeAt = SystemClock.uptimeMillis() + 1000;
            }
        }
    }

    /** Decodes the Y plane of an NV21 frame. */
    private String decode(byte[] data, int w, int h) {
        // The luminance source reads only the first w*h bytes, the Y plane, uncropped and
        // unmirrored.
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false)))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset in finally clears the reader's state after success and failure alike.
            reader.reset();
        }
    }

    /** The Y plane turned a quarter clockwise, for codes held across a portrait screen. */
    private static byte[] rotate(byte[] data, int w, int h) {
        // Only the Y plane is copied; the chroma bytes after it are left out.
        byte[] r = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixel (x, y) goes to row x, column h-1-y of an image h pixels wide: for w=4,
                // h=3, (0,0) lands at index 2, the top-right corner.
                r[x * h + h - 1 - y] = data[y * w + x];
            }
        }
        return r;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Remembered so a camera opened later attaches to this surface in startCamera.
        surfaceReady = true;
        if (camera != null) {
            try {
                // A camera opened before the surface existed is attached now.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "preview display", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera stays open until stopCamera.
        surfaceReady = false;
    }
}
