/*
 * Groups on/off switches for deposits, withdrawals, transfers, agent chat, agent screens and
 * automatic order generation; every switch defaults to enabled.
 */
package com.example

data class FeatureToggleConfig(
    val enableDeposit: Boolean = true,
    val enableWithdrawal: Boolean = true,
    val enableTransfer: Boolean = true,
    val enableAgentChat: Boolean = true,
    val enableAgentDepositScreen: Boolean = true,
    val enableAgentWithdrawalScreen: Boolean = true,
    val enableAutoOrderGeneration: Boolean = true
)
