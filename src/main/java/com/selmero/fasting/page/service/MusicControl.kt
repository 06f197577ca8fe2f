/*
 * Drives one lazily built, looping MediaPlayer through the MediaController.MediaPlayerControl
 * interface. A Uri, a URL string or a raw resource id is loaded by its own setter, which first
 * resets the player and clears every remembered source, then prepares asynchronously. The isPlay
 * flag records whether playback is wanted: start and pause set it, and the prepared listener
 * starts the player only while it is true, so start may come before preparation ends. onDestroy
 * releases the player, and the lazy instance is never rebuilt afterwards.
 */
package com.selmero.fasting.page.service

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.widget.MediaController
import com.cq.core.extension.AppContextHolder
import java.io.IOException

class MusicControl : MediaController.MediaPlayerControl {

    var mUrl: String? = null

    var mResId: Int? = null

    var mUri: Uri? = null

    val mediaPlayer: MediaPlayer by lazy {
        MediaPlayer().apply {
            isLooping = true
            // Start playback once prepared, but only if playing was requested
            setOnPreparedListener { player ->
                if (isPlay) player.start()
            }
        }
    }
    var isPlay = false
    private val logTag = "MusicControl"
    /**
     * Pausing is offered only while audio is actually playing, so a stopped or still-preparing
     * player cannot be paused.
     */
    override fun canPause(): Boolean {
        return mediaPlayer.isPlaying
    }

    override fun canSeekBackward(): Boolean {
        return false
    }

    override fun canSeekForward(): Boolean {
        return false
    }

    override fun getAudioSessionId(): Int {
        return mediaPlayer.audioSessionId
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    override fun getCurrentPosition(): Int {
        return mediaPlayer.currentPosition
    }

    override fun getDuration(): Int {
        return mediaPlayer.duration
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    fun onDestroy() {
        // The resource id is cleared to 0, not null, because the resource setter treats 0 as no
        // resource.
        mResId = 0
        mUrl = null
        mUri = null
        isPlay = false
        mediaPlayer.release()
    }

    override fun pause() {
        isPlay = false
        try {
            mediaPlayer.pause()
        } catch (e: Exception) {
        }
    }

    fun reset() {
        mResId = 0
        mUrl = null
        mUri = null
        isPlay = false
        mediaPlayer.reset()
    }

    override fun seekTo(pos: Int) {
        mediaPlayer.seekTo(pos)
    }

    fun setUri(context: Context, uri: Uri?) {
        if (uri == null) return
        if (this.mUri == uri) {
            return
        }
        reset()
        this.mUri = uri
        mediaPlayer.isLooping = true
        try {
            mediaPlayer.setDataSource(context, this.mUri!!)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            this.mUri = null
            Log.d(logTag, "setUri: ")
        }
    }

    /**
     * Unlike setUri, a failing setDataSource throws to the caller. mUrl is stored only after it
     * succeeds, so a failed URL can be retried.
     */
    @Throws(IOException::class)
    fun setUrl(url: String?) {
        if (url == null) return
        if (this.mUrl == url) {
            return
        }
        reset()
        mediaPlayer.isLooping = true
        mediaPlayer.setDataSource(url)
        this.mUrl = url
        mediaPlayer.prepareAsync()
    }

    fun setUrl(resId: Int) {
        if (resId == 0) return
        if (this.mResId == resId) {
            return
        }
        reset()
        // The reset has already run, so a null descriptor leaves the player without a source and
        // mResId at 0.
        val descriptor =
            AppContextHolder.APP_CONTEXT.resources.openRawResourceFd(resId)
                ?: return
        this.mResId = resId
        mediaPlayer.isLooping = true
        try {
            mediaPlayer.setDataSource(
                descriptor.fileDescriptor,
                descriptor.startOffset,
                descriptor.length
            )
        } finally {
            // The descriptor is closed in finally whether or not setDataSource throws.
            descriptor.close()
        }
        mediaPlayer.prepareAsync()
    }

    override fun start() {
        isPlay = true
        // isPlay is set before this check, so if the player is still preparing, the prepared
        // listener starts it later. Exceptions from start are ignored.
        if (mediaPlayer.isPlaying) return
        try {
            mediaPlayer.start()
        } catch (e: Exception) {
        }
    }
}
