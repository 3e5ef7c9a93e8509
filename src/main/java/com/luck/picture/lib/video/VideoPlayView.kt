/*
 * Wraps a video texture view with a play button, a mute toggle, a loading indicator and a cover
 * image, and drives playback of one source at a time. All three constructors do the same setup:
 * inflate the layout into this view, build an HttpProxyCacheServer with a 1 GiB cache, and wire
 * the taps (play button plays, tapping the video pauses, the audio button toggles mute). setUrl
 * feeds the source in, sending http sources through the proxy. curState and isPlaying together
 * decide whether play starts from the beginning or resumes. release ends both the player and the
 * proxy.
 */
package com.luck.picture.lib.video

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.danikula.videocache.HttpProxyCacheServer
import com.luck.picture.lib.R
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.databinding.PictureVideoPreviewBinding

class VideoPlayView : RelativeLayout {
    /**
     * Starts at End so the first play() goes through video.play() rather than start(); pause()
     * moves it to Pause.
     */
    var curState = BarState.End
    private lateinit var mViewBinding: PictureVideoPreviewBinding
    private lateinit var mContext: Context
    lateinit var server: HttpProxyCacheServer
    var isPlaying = false
    var isSilent = false
    /**
     * Set by setUrl; true when the new source differs from the one the video view already held.
     */
    var isVideoUrlChanged = false


    constructor(context: Context) : super(context) {
        mContext = getContext()
        curState = BarState.End
        mViewBinding = PictureVideoPreviewBinding.inflate(LayoutInflater.from(mContext), this, true)
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB), which still fits in an Int before
        // toLong.
        server = HttpProxyCacheServer.Builder(mContext).maxCacheSize((1024 * 1024 * 1024).toLong()).build()
            mViewBinding.video.setOnVideoPlayingListener(VideoPlayingListener(mViewBinding, this))
        // isPlaying starts true, so a pause() before any play() still reaches video.pause() and
        // shows the play button.
        isPlaying = true
        mViewBinding.play.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                play()
            }
        })
        mViewBinding.audio.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                isSilent = !isSilent
                refreshSound()
            }
        })
        mViewBinding.video.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                pause()
            }
        })
        mViewBinding.video.scaleType = MyTextureView.ScaleType.CENTER_INSIDE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = getContext()
        curState = BarState.End
        mViewBinding = PictureVideoPreviewBinding.inflate(LayoutInflater.from(mContext), this, true)
        server = HttpProxyCacheServer.Builder(mContext).maxCacheSize((1024 * 1024 * 1024).toLong()).build()
            mViewBinding.video.setOnVideoPlayingListener(VideoPlayingListener(mViewBinding, this))
        isPlaying = true
        mViewBinding.play.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                play()
            }
        })
        mViewBinding.audio.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                isSilent = !isSilent
                refreshSound()
            }
        })
        mViewBinding.video.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                pause()
            }
        })
        mViewBinding.video.scaleType = MyTextureView.ScaleType.CENTER_INSIDE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = getContext()
        curState = BarState.End
        mViewBinding = PictureVideoPreviewBinding.inflate(LayoutInflater.from(mContext), this, true)
        server = HttpProxyCacheServer.Builder(mContext).maxCacheSize((1024 * 1024 * 1024).toLong()).build()
            mViewBinding.video.setOnVideoPlayingListener(VideoPlayingListener(mViewBinding, this))
        isPlaying = true
        mViewBinding.play.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                play()
            }
        })
        mViewBinding.audio.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                isSilent = !isSilent
                refreshSound()
            }
        })
        mViewBinding.video.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                pause()
            }
        })
        mViewBinding.video.scaleType = MyTextureView.ScaleType.CENTER_INSIDE
    }

    fun setUrl(url: String, coverUrl: String?) {
        var proxyUrl = url
        if (PictureMimeType.isHasHttp(url)) {
            proxyUrl = server.getProxyUrl(url)
        }
        // Compares against proxyUrl rather than url because that is the value handed to the video
        // view.
        isVideoUrlChanged = mViewBinding.video.url != proxyUrl
        mViewBinding.video.setUrl(proxyUrl)
        if (PictureSelectionConfig.imageEngine != null) {
            // A null or empty coverUrl falls back to the video url itself, not the proxy url, as
            // the cover source.
            if (TextUtils.isEmpty(coverUrl)) {
                PictureSelectionConfig.imageEngine.loadImage(mContext, url, mViewBinding.cover)
            } else {
                PictureSelectionConfig.imageEngine.loadImage(mContext, coverUrl!!, mViewBinding.cover)
            }
        }
    }


    fun play() {
        // When the texture is ready, from End the video starts from scratch with the loading
        // indicator shown, and from Pause it resumes with start().
        if (mViewBinding.video.isTextureReady()) {
            if (curState === BarState.End) {
                mViewBinding.loading.setVisibility(View.VISIBLE)
                mViewBinding.video.play()
            } else {
                mViewBinding.video.start()
            }
            isPlaying = true
            mViewBinding.play.setVisibility(View.GONE)
        } else {
            // Texture not ready yet: if the surface exists playback is initialized now, otherwise
            // setAutoPlay(true) is handed to the video view; isPlaying and the play button stay as
            // they are in this branch.
            if (mViewBinding.video.isInitSurface()) {
                mViewBinding.video.initPlay()
            } else {
                mViewBinding.video.setAutoPlay(true)
            }
        }
    }

    fun pause() {
        // Guarded by isPlaying so repeated taps on the video pause only once.
        if (isPlaying) {
            isPlaying = false
            mViewBinding.video.pause()
            refreshState(BarState.Pause)
            mViewBinding.play.setVisibility(View.VISIBLE)
        }
    }

    fun refreshSound() {
        // Volume 0 on both channels mutes without stopping playback; 1 restores full level.
        if (isSilent) {
            mViewBinding.audio.setImageResource(R.drawable.ic_audio_off)
            mViewBinding.video.setVolume(0f, 0f)
        } else {
            mViewBinding.audio.setImageResource(R.drawable.ic_audio_on)
            mViewBinding.video.setVolume(1f, 1f)
        }
    }

    /**
     * Only records curState, which play() reads to choose between play() and start(); the when
     * branches do nothing.
     */
    fun refreshState(state: BarState) {
        curState = state
        when (state) {
            BarState.Pause -> {}
            BarState.End -> {}
        }
    }

    /**
     * Releases the player before shutting the proxy down; server is only built in the
     * constructors, so no new one is created afterwards.
     */
    fun release() {
        mViewBinding.video.release()
        // Each view starts its own proxy server, so it is shut down with the view.
        server.shutdown()
    }

    /**
     * End means play() restarts via video.play(); Pause means play() resumes via start().
     */
    enum class BarState {
        Pause,
        End
        // 结束
    }
}
