/*
 * Each start call runs fetch on a shared cached thread pool, tries once plus autoRetryTimes more,
 * and then posts either onSuccess or onFail to the listener through a main-looper handler.
 * Progress is posted whenever the bytes read pass another 1/callbackProgressTimes of the reported
 * length, and never when the length is unknown.
 */
package downloader

import android.os.Handler
import android.os.Looper
import downloadnotification.NotificationListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Stand-in for the outside downloader's task: fetches its url over HTTP (OkHttp) into a file on a
 * background thread and reports progress, success and failure to its listener on the main thread.
 */
class DownloadTask(val url: String) {
    private var path: String = ""
    private var pathAsDirectory = false
    private var callbackProgressTimes = 100
    private var minIntervalUpdateSpeed = 0
    private var autoRetryTimes = 0
    private var listener: NotificationListener? = null

    val id: Int
        get() = (url + path).hashCode()

    val targetFilePath: String
        get() = if (pathAsDirectory) {
            File(path, url.substringBefore('?').substringAfterLast('/').ifBlank { "$id" }).path
        } else path

    fun setPath(path: String, pathAsDirectory: Boolean) = apply {
        this.path = path
        this.pathAsDirectory = pathAsDirectory
    }

    fun setCallbackProgressTimes(times: Int) = apply { callbackProgressTimes = times }

    /**
     * This stub stores the interval but never reads it, so it has no effect on progress callbacks.
     */
    fun setMinIntervalUpdateSpeed(millis: Int) = apply { minIntervalUpdateSpeed = millis }

    fun setAutoRetryTimes(times: Int) = apply { autoRetryTimes = times }

    fun setListener(listener: NotificationListener): DownloadTask? = apply { this.listener = listener }

    fun start(): Int {
        executor.execute {
            var error: Throwable? = null
            for (attempt in 0..autoRetryTimes) {
                try {
                    fetch()
                    post { listener?.onSuccess(this) }
                    return@execute
                } catch (e: Exception) {
                    error = e
                }
            }
            post { listener?.onFail(this, error) }
        }
        return id
    }

    private fun fetch() {
        val target = File(targetFilePath)
        target.parentFile?.mkdirs()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()} for $url")
            val total = body.contentLength().toInt()
            var soFar = 0
            var step = -1
            body.byteStream().use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        soFar += read
                        // at most callbackProgressTimes progress callbacks
                        val now = if (total > 0) (soFar.toLong() * callbackProgressTimes / total).toInt() else -1
                        if (now > step) {
                            step = now
                            val progress = soFar
                            post { listener?.showProgress(this, progress, total) }
                        }
                    }
                }
            }
        }
    }

    private fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    companion object {
        private val client by lazy { OkHttpClient() }
        private val executor by lazy { Executors.newCachedThreadPool() }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
