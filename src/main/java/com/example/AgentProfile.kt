package com.example

/**
 * An agent in the registry: deposit wallet, target capital (insurance), traffic settings and
 * balances in USD.
 */
data class AgentProfile(
    val id: String,
    val name: String,
    val location: String,
    val assignedTargetCapital: Double,
    val assignedDepositAddress: String,
    val depositQrData: String,
    val network: String = "USDT (TRC-20)",
    val isTrafficActive: Boolean,
    val trafficSpeedPerMinute: Int = 8,
    val maxConcurrentOrders: Int = 6,
    val depositWalletName: String,
    val assignedWorkWalletIds: List<String>,
    val currentWorkingBalance: Double,
    val totalDepositedUsd: Double
)
