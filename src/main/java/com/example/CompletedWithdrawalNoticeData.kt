/*
 * Holds a completed withdrawal's wallet, amount, commission and new agency balance.
 */
package com.example

data class CompletedWithdrawalNoticeData(
    val wallet: AgentWallet,
    val amount: Double,
    val commission: Double,
    val newAgencyBal: Double
)
