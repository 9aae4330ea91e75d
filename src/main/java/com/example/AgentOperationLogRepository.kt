/*
 * Keeps an in-memory, newest-first list of agent operation logs that Compose can observe, and
 * supports adding, per-agent searching and clearing.
 */
package com.example

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

object AgentOperationLogRepository {
    val logs: SnapshotStateList<AgentOperationLog> = mutableStateListOf()

    /** operationType and description are the other names callers give action and details. */
    fun add(
        agentId: String,
        action: String = "",
        details: String = "",
        orderId: String? = null,
        operationType: String = action,
        description: String = details
    ) {
        // Inserting at index 0 keeps the newest entry first; when passed, operationType and
        // description replace action and details.
        logs.add(
            0,
            AgentOperationLog(
                id = "alog_${System.currentTimeMillis()}",
                agentId = agentId,
                action = operationType,
                details = description,
                orderId = orderId
            )
        )
    }

    fun search(agentId: String, query: String): List<AgentOperationLog> {
        val raw = query.trim()
        // Agent ids match ignoring case; a blank query returns all of that agent's logs, otherwise
        // action, details or orderId must contain the trimmed query.
        return logs.filter { item ->
            item.agentId.equals(agentId, ignoreCase = true) && (
                raw.isBlank() ||
                    item.action.contains(raw, ignoreCase = true) ||
                    item.details.contains(raw, ignoreCase = true) ||
                    item.orderId?.contains(raw, ignoreCase = true) == true
                )
        }
    }

    fun clearAll() {
        logs.clear()
    }
}
