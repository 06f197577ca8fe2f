package downloadnotification

/**
 * Stand-in for the downloader's notification helper: keeps the notification item of each task.
 */
class NotificationHelper<T : BaseNotificationItem> {
    private val items = HashMap<Int, BaseNotificationItem>()

    fun get(id: Int): BaseNotificationItem? = items[id]

    fun add(item: BaseNotificationItem) {
        items[item.id] = item
    }

    fun remove(id: Int): BaseNotificationItem? = items.remove(id)
}
