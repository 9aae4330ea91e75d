package com.example.data.local

/**
 * One asset of the wallet (table wallet_assets), listed by sortOrder.
 */
data class WalletAssetEntity(
    val symbol: String,
    val name: String,
    val balanceText: String,
    val amountNumeric: Double,
    val valueUsd: Double,
    val sortOrder: Int
)
