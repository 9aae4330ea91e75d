/*
 * Records the commission earned on one order.
 */
package com.example

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * By default, timestamp and dateString both come from the clock at construction. dateString keeps
 * only HH:mm after a fixed Arabic prefix, so it loses the day.
 */
data class CommissionRecord(
    val id: String,
    val orderId: String,
    val orderType: OrderType,
    val amount: Double,
    val commissionAmount: Double,
    val timestamp: Long = System.currentTimeMillis(),
    val dateString: String = "اليوم " + SimpleDateFormat("HH:mm", Locale.US).format(Date())
)
