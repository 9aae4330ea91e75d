/*
 * Records one ledger movement for an agent against a payment order.
 */
package com.example.deposit

data class AgentLedgerEntry(
    val id: String,
    val agentId: String,
    val paymentOrderId: String,
    val type: String = "DEPOSIT",
    val amount: Long,
    val currency: String = "USDT",
    val reference: String,
    val description: String,
    val createdAt: Long = System.currentTimeMillis()
)
