package com.example.deposit

/**
 * createdAt defaults to construction time, in epoch milliseconds.
 */
data class DepositAuditLog(
    val id: String,
    val adminUser: String,
    val action: String,
    val targetType: String,
    val targetId: String,
    val details: String,
    val createdAt: Long = System.currentTimeMillis()
)
