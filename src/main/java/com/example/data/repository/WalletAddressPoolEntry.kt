/*
 * Holds one pooled wallet address, its QR data, a string status defaulting to ACTIVE, and optional
 * reservation owners.
 */
package com.example.data.repository

data class WalletAddressPoolEntry(
    val address: String,
    val qrData: String,
    val status: String = "ACTIVE",
    val reservedForUsername: String? = null,
    val reservedForAgentId: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
