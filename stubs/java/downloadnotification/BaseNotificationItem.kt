package downloadnotification

/**
 * Stand-in for the downloader's notification item: one notification per download task id.
 */
abstract class BaseNotificationItem(val id: Int, val title: String, val desc: String) {

    abstract fun show(soFar: Int, total: Int)

    abstract fun cancel()
}
