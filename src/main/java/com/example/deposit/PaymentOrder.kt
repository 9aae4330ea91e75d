package com.example.deposit

// TRON payment order (Deposit API)
data class PaymentOrder(
    val id: String,
    val agentId: String,
    val depositAddressId: String = "",
    val depositAddress: String,
    val network: String = "TRON",
    val token: String = "USDT",
    val tokenContract: String = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t",
    val requestedAmount: Long,
    val receivedAmount: Long = 0,
    val status: String = "WAITING_PAYMENT",
    val txHash: String? = null,
    val detectedAt: Long? = null,
    val verifiedAt: Long? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val expiresAt: Long = System.currentTimeMillis() + (60 * 60 * 1000), // 1h by default
    val confirmationState: String? = null,
    val failureReason: String? = null,
    val metadata: String? = null
)
