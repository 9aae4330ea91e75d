/*
 * Holds one recorded agent action; timestamp defaults to creation time in milliseconds.
 */
package com.example

data class AgentOperationLog(
    val id: String,
    val agentId: String,
    val action: String,
    val details: String,
    val orderId: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
