/*
 * Holds one locally stored wallet transaction, keeping amount both as display text and as a
 * number.
 */
package com.example.data.local

/**
 * Omitted fields default to a completed transaction with confirmations equal to the required count
 * (12 of 12) and empty hash and addresses.
 */
data class WalletTransactionEntity(
    val id: String,
    val title: String,
    val amountText: String,
    val amountNumeric: Double,
    val tokenSymbol: String,
    val dateText: String,
    val timestamp: Long,
    val isIncoming: Boolean,
    val status: String = "COMPLETED",
    val networkType: String = "TRC-20",
    val txHash: String = "",
    val confirmations: Int = 12,
    val requiredConfirmations: Int = 12,
    val blockNumber: Long = 58249120L,
    val networkFee: String = "1.20 TRX (~$0.14)",
    val note: String = "مؤكدة على البلوكشين",
    val senderAddress: String = "",
    val recipientAddress: String = ""
)
