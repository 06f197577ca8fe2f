package downloader

/**
 * Stand-in for the outside file downloader: hands out download tasks (see DownloadTask).
 */
class Downloader private constructor() {

    fun create(url: String?): DownloadTask = DownloadTask(url ?: "")

    companion object {
        private val impl = Downloader()

        @JvmStatic
        fun getImpl(): Downloader = impl
    }
}
