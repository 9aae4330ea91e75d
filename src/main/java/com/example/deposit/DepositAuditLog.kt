package com.example.deposit

/**
 * timestamp defaults to construction time, in epoch milliseconds.
 */
data class DepositAuditLog(
    val id: String,
    val actor: String,
    val action: String,
    val entityType: String,
    val entityId: String,
    val details: String,
    val timestamp: Long = System.currentTimeMillis()
)
