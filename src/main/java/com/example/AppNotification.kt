/*
 * Holds one notification record, with severity defaulting to INFO and optional links to an order
 * or complaint.
 */
package com.example

/**
 * Only isRead is mutable, and because it is a constructor property, changing it also changes
 * equals and hashCode.
 */
data class AppNotification(
    val id: String,
    val title: String,
    val body: String,
    val timestamp: String,
    val category: NotificationCategory,
    val severity: String = "INFO",
    var isRead: Boolean = false,
    val relatedOrderId: String? = null,
    val relatedComplaintId: String? = null,
    val actionText: String? = null
)
