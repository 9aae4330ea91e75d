/*
 * Holds one immutable audit record as string fields, with severity defaulting to "INFO" when
 * omitted.
 */
package com.example

/**
 * Being a data class, equality and copy cover all eleven fields.
 */
data class AuditLogEntry(
    val id: String,
    val username: String,
    val actorRole: String,
    val actionType: String,
    val actionTitle: String,
    val details: String,
    val ipAddress: String,
    val timestamp: String,
    val dateKey: String,
    val severity: String = "INFO",
    val payloadJson: String = ""
)
