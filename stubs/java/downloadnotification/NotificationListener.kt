package downloadnotification

import downloader.DownloadTask

/**
 * Stand-in for the downloader's notification listener: shows each task's progress in the
 * notification item that createNotification makes, and removes it on failure or on request.
 */
abstract class NotificationListener(private val helper: NotificationHelper<*>) {

    abstract fun createNotification(task: DownloadTask): BaseNotificationItem

    open fun showProgress(task: DownloadTask?, progress: Int, max: Int) {
        if (task == null) return
        val item = helper.get(task.id) ?: createNotification(task).also { helper.add(it) }
        item.show(progress, max)
    }

    open fun onSuccess(task: DownloadTask) {
    }

    open fun onFail(task: DownloadTask?, e: Throwable?) {
        if (task != null) destroyNotification(task)
    }

    fun destroyNotification(task: DownloadTask) {
        helper.remove(task.id)?.cancel()
    }
}
