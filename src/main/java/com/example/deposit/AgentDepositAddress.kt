/*
 * Holds one agent's deposit address record, defaulting to network TRON, token USDT and status
 * ACTIVE.
 */
package com.example.deposit

/**
 * Each timestamp default reads the clock separately, so the three may differ slightly.
 */
data class AgentDepositAddress(
    val id: String,
    val agentId: String,
    val network: String = "TRON",
    val token: String = "USDT",
    val tokenContract: String = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t",
    val tronAddress: String,
    val status: String = "ACTIVE",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val activatedAt: Long? = System.currentTimeMillis(),
    val deactivatedAt: Long? = null
)
