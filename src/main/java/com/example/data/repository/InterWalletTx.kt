/*
 * Immutable record of one transfer between two wallets, carrying both ends, USD amounts, status
 * and confirmation progress; timestamp defaults to the creation time.
 */
package com.example.data.repository

/**
 * No check here ties totalDeductedUsd to amountUsd plus feeUsd.
 */
data class InterWalletTx(
    val txId: String,
    val fromWalletId: String,
    val fromWalletName: String,
    val fromAddress: String,
    val toWalletId: String,
    val toWalletName: String,
    val toAddress: String,
    val amountUsd: Double,
    val feeUsd: Double,
    val totalDeductedUsd: Double,
    val network: String,
    val status: TransferStatus,
    val confirmations: String = "1/3",
    val txHash: String,
    val note: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val completedAt: Long? = null
)
