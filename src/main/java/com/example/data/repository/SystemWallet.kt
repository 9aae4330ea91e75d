/*
 * Describes one system wallet: owner and role, network address, recovery word list, current and
 * frozen USD balances, running sent, received and fee totals, and a master-treasury flag.
 */
package com.example.data.repository

import com.example.UserRole

data class SystemWallet(
    val id: String,
    val name: String,
    val ownerName: String,
    val ownerRole: UserRole,
    val network: String,
    val address: String,
    val seedPhrase: List<String>,
    val balanceUsd: Double,
    val frozenBalanceUsd: Double = 0.0,
    val isFrozen: Boolean = false,
    val totalSentUsd: Double = 0.0,
    val totalReceivedUsd: Double = 0.0,
    val totalFeesPaidUsd: Double = 0.0,
    val badge: String,
    val isMasterTreasury: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
