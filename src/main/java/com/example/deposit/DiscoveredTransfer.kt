/*
 * Holds one found token transfer, its amount a whole count of smallest token units.
 */
package com.example.deposit

data class DiscoveredTransfer(
    val txHash: String,
    val fromAddress: String,
    val toAddress: String,
    val tokenContract: String,
    val tokenSymbol: String,
    val amountInSmallestUnits: Long,
    val timestamp: Long,
    val isConfirmed: Boolean
)
