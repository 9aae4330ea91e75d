package com.example.data.local

/**
 * The wallet's balance row (table wallet_balance); networkType is stored in the column
 * networkBadge and lastUpdated in lastUpdatedTimestamp.
 */
data class WalletBalanceEntity(
    val id: String,
    val totalBalanceUsd: Double,
    val dailyChangeUsd: Double,
    val dailyChangePercent: Double,
    val networkType: String,
    val walletAddress: String,
    val lastUpdated: Long
)
