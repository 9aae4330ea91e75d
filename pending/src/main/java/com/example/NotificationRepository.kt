package com.example

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

object NotificationRepository {
    val notifications: SnapshotStateList<AppNotification> = mutableStateListOf()

    fun markAsRead(id: String) {
        val index = notifications.indexOfFirst { it.id == id }
        // An unknown id is a no-op.
        if (index != -1) {
            // The row is replaced with a copy so the snapshot list records the change and
            // observers update.
            notifications[index] = notifications[index].copy(isRead = true)
        }
    }

    fun markAllAsRead() {
        for (i in notifications.indices) {
            if (!notifications[i].isRead) {
                notifications[i] = notifications[i].copy(isRead = true)
            }
        }
    }

    fun addNotification(
        title: String, 
        body: String, 
        category: NotificationCategory, 
        severity: String = "INFO", 
        relatedOrderId: String? = null,
        relatedComplaintId: String? = null,
        actionText: String? = null
    ) {
        // Ids come from the millisecond clock, so two adds in the same millisecond share an id and
        // markAsRead then updates only the newer one.
        val newNotif = AppNotification(
            id = "notif_${System.currentTimeMillis()}",
            title = title,
            body = body,
            time = "الآن",
            category = category,
            severity = severity,
            relatedOrderId = relatedOrderId,
            relatedComplaintId = relatedComplaintId,
            actionButtonText = actionText,
            isRead = false
        )
        // Inserting at 0 keeps the newest notification first.
        notifications.add(0, newNotif)
    }

    fun unreadCount(): Int {
        return notifications.count { !it.isRead }
    }

    fun clearAll() {
        notifications.clear()
    }
}
