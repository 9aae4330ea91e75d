package com.example

/**
 * An agent's request to recharge its operating balance; status is "PENDING" until an admin
 * approves it ("APPROVED").
 */
data class AgentRechargeRequest(
    val id: String,
    val agentId: String,
    val agentName: String,
    val amountDollars: Double,
    val txHash: String,
    val depositAddress: String,
    val status: String = "PENDING"
)
