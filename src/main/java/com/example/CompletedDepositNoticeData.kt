/*
 * Holds a completed deposit's wallet, amount, commission and remaining agency balance.
 */
package com.example

data class CompletedDepositNoticeData(
    val wallet: AgentWallet,
    val amount: Double,
    val commission: Double,
    val remainingAgencyBal: Double
)
