/*
 * Carries a wallet's server-reported USD balance, daily change, address and network.
 */
package com.example.data.remote

data class RemoteServerBalance(
    val totalBalanceUsd: Double,
    val dailyChangeUsd: Double,
    val dailyChangePercent: Double,
    val address: String,
    val network: String
)
