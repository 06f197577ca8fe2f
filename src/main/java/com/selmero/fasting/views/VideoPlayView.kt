package com.selmero.fasting.views

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Plays one looping video (an asset) on a TextureView. start may come before the player is
 * prepared or the surface exists; playback begins as soon as both are ready.
 */
class VideoPlayView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs),
    TextureView.SurfaceTextureListener {

    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var prepared = false
    private var playWhenReady = false

    init {
        surfaceTextureListener = this
    }

    /**
     * Closes fd once the player has taken it.
     */
    fun setDataSource(fd: AssetFileDescriptor) {
        release()
        player = MediaPlayer().apply {
            setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            isLooping = true
            surface?.let { setSurface(it) }
            setOnPreparedListener {
                prepared = true
                if (playWhenReady) it.start()
            }
            prepareAsync()
        }
        fd.close()
    }

    fun start() {
        playWhenReady = true
        if (prepared) player?.start()
    }

    fun pause() {
        playWhenReady = false
        if (player?.isPlaying == true) player?.pause()
    }

    fun resume() = start()

    fun release() {
        player?.release()
        player = null
        prepared = false
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture).also { player?.setSurface(it) }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
