/*
 * Keeps the app's notifications in memory as a Compose snapshot list, so composables that read it
 * recompose when entries are added, replaced or cleared. addNotification puts each new entry at
 * the front. The mark-as-read methods swap in copies instead of changing entries in place.
 * unreadCount works its figure out from the list on each call.
 */
package com.example

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.UUID

object NotificationRepository {
    val notifications: SnapshotStateList<AppNotification> = mutableStateListOf()

    /**
     * Unknown ids are ignored, and only the first entry with a matching id changes.
     */
    fun markAsRead(id: String) {
        val index = notifications.indexOfFirst { it.id == id }
        if (index != -1) {
            // Writing a copy into the slot is a change the snapshot list records, so readers of
            // this entry recompose.
            notifications[index] = notifications[index].copy(isRead = true)
        }
    }

    fun markAllAsRead() {
        for (i in notifications.indices) {
            if (!notifications[i].isRead) {
                // Entries that are already read are skipped, so they cause no writes.
                notifications[i] = notifications[i].copy(isRead = true)
            }
        }
    }

    /**
     * Callers name the body, severity, complaint and action also as message, priority/level/type,
     * relatedDisputeId and actionLabel/actionRequiredText; relatedId (a KYC id) is not stored.
     */
    fun addNotification(
        title: String, 
        body: String = "",
        category: NotificationCategory, 
        severity: String = "INFO", 
        relatedOrderId: String? = null,
        relatedComplaintId: String? = null,
        actionText: String? = null,
        message: String? = null,
        priority: String? = null,
        type: String? = null,
        level: String? = null,
        relatedId: String? = null,
        relatedDisputeId: String? = null,
        actionRequiredText: String? = null,
        actionLabel: String? = null
    ) {
        // A random id, so two adds in the same millisecond still get ids of their own.
        val newNotif = AppNotification(
            id = "notif_${UUID.randomUUID()}",
            title = title,
            body = message ?: body,
            timestamp = "الآن",
            category = category,
            severity = priority ?: level ?: type ?: severity,
            relatedOrderId = relatedOrderId,
            relatedComplaintId = relatedDisputeId ?: relatedComplaintId,
            actionText = actionLabel ?: actionRequiredText ?: actionText,
            isRead = false
        )
        // Inserting at index 0 keeps the newest notification first.
        notifications.add(0, newNotif)
    }

    /**
     * A full pass on each call. For example, three entries with one already read give 2.
     */
    fun unreadCount(): Int {
        return notifications.count { !it.isRead }
    }

    /**
     * Removes every entry, so unreadCount drops to 0.
     */
    fun clearAll() {
        notifications.clear()
    }
}
