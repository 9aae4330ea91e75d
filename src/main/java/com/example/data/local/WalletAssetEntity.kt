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

/**
 * The USD value of amount tokens of this asset at its price (its USD value over its amount); with
 * no asset or no amount to price by, one token counts as one USD.
 */
fun WalletAssetEntity?.usdValueOf(amount: Double): Double =
    if (this != null && amountNumeric > 0.0) amount * valueUsd / amountNumeric else amount
